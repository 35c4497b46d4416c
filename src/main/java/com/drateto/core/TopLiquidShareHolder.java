/*
 * Holds one shareholder row as seven public strings and flattens it into a Parcel for Android.
 * writeToParcel sends SHNO_ through ENDDATE_ in declaration order, and the Parcel constructor,
 * called from CREATOR, reads them back in that order. The two must change together, since values
 * are matched by position.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TopLiquidShareHolder implements Parcelable {
    public String SHNO_;
    public String SHNAME_;
    public String SHCODE_;
    public String PCTTOTALSHAREUR_;
    public String DIFF_;
    public String HOLDASHAREUR_;
    public String ENDDATE_;

    /**
     * This field must stay public static final and be named CREATOR for Android to rebuild
     * instances. newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<TopLiquidShareHolder> CREATOR = new Creator<TopLiquidShareHolder>() {
        public TopLiquidShareHolder createFromParcel(Parcel source) {
            return new TopLiquidShareHolder(source);
        }

        public TopLiquidShareHolder[] newArray(int size) {
            return new TopLiquidShareHolder[size];
        }
    };

    public static final String SHNO = "SHNO";
    public static final String SHNAME = "SHNAME";
    public static final String SHCODE = "SHCODE";
    public static final String PCTTOTALSHAREUR = "PCTTOTALSHAREUR";
    public static final String DIFF = "DIFF";
    public static final String HOLDASHAREUR = "HOLDASHAREUR";
    public static final String ENDDATE = "ENDDATE";

    public TopLiquidShareHolder() {

    }

    public TopLiquidShareHolder(Parcel source) {
        SHNO_ = source.readString();
        SHNAME_ = source.readString();
        SHCODE_ = source.readString();
        PCTTOTALSHAREUR_ = source.readString();
        DIFF_ = source.readString();
        HOLDASHAREUR_ = source.readString();
        ENDDATE_ = source.readString();
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SHNO_);
        dest.writeString(SHNAME_);
        dest.writeString(SHCODE_);
        dest.writeString(PCTTOTALSHAREUR_);
        dest.writeString(DIFF_);
        dest.writeString(HOLDASHAREUR_);
        dest.writeString(ENDDATE_);
    }
}

/*
 * Stores seven public shareholder strings and carries them through a Parcel. It has the same
 * fields, keys and parcel order as TopLiquidShareHolder. The two are separate types, however, so a
 * change to one's field list does not carry over to the other.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TopShareHolder implements Parcelable {
    public String SHNO_;
    public String SHNAME_;
    public String SHCODE_;
    public String PCTTOTALSHAREUR_;
    public String DIFF_;
    public String HOLDASHAREUR_;
    public String ENDDATE_;

    public static final Parcelable.Creator<TopShareHolder> CREATOR = new Creator<TopShareHolder>() {
        public TopShareHolder createFromParcel(Parcel source) {
            return new TopShareHolder(source);
        }

        public TopShareHolder[] newArray(int size) {
            return new TopShareHolder[size];
        }
    };

    public static final String SHNO = "SHNO";
    public static final String SHNAME = "SHNAME";
    public static final String SHCODE = "SHCODE";
    public static final String PCTTOTALSHAREUR = "PCTTOTALSHAREUR";
    public static final String DIFF = "DIFF";
    public static final String HOLDASHAREUR = "HOLDASHAREUR";
    public static final String ENDDATE = "ENDDATE";

    public TopShareHolder() {

    }

    /**
     * Reads SHNO_ first and ENDDATE_ last, mirroring writeToParcel; any null field written there
     * comes back as null here.
     */
    public TopShareHolder(Parcel source) {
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted, so the same seven writes happen on every call.
        dest.writeString(SHNO_);
        dest.writeString(SHNAME_);
        dest.writeString(SHCODE_);
        dest.writeString(PCTTOTALSHAREUR_);
        dest.writeString(DIFF_);
        dest.writeString(HOLDASHAREUR_);
        dest.writeString(ENDDATE_);
    }
}

/*
 * Holds seven public String fields, each paired with a key constant, and implements Android
 * Parcelable so an instance can be written to a Parcel and rebuilt by CREATOR through the Parcel
 * constructor. Every field may be null, because nothing here sets a default.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsList implements Parcelable {
    /**
     * A constant's value is not always its field's name: COUNT is Cnt and OVERPAGE is OverPage,
     * while the fields are COUNT_ and OVERPAGE_, so the key text cannot be derived from the field
     * name.
     */
    public static final String COUNT = "Cnt";
    public static final String OVERPAGE = "OverPage";
    public static final String ID = "ID";
    public static final String REPORTTITLE = "REPORTTITLE";
    public static final String INIPUBDATE = "INIPUBDATE";
    public static final String MEDIANAME = "MEDIANAME";
    public static final String ABSTRACTFORMAT = "ABSTRACTFORMAT";

    public String ID_;
    public String INIPUBDATE_;
    public String REPORTTITLE_;
    public String MEDIANAME_;
    public String ABSTRACTFORMAT_;
    public String OVERPAGE_;
    public String COUNT_;

    public NewsList() {
    }

    /**
     * Reads the seven strings in the same order writeToParcel writes them, ID_ first and COUNT_
     * last, so the two methods must change together or later values shift into the wrong fields.
     */
    public NewsList(Parcel in) {
        ID_ = in.readString();
        INIPUBDATE_ = in.readString();
        REPORTTITLE_ = in.readString();
        MEDIANAME_ = in.readString();
        ABSTRACTFORMAT_ = in.readString();
        OVERPAGE_ = in.readString();
        COUNT_ = in.readString();
    }

    public static final Creator<NewsList> CREATOR = new Creator<NewsList>() {
        @Override
        public NewsList createFromParcel(Parcel in) {
            return new NewsList(in);
        }

        @Override
        public NewsList[] newArray(int size) {
            return new NewsList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID_);
        dest.writeString(INIPUBDATE_);
        dest.writeString(REPORTTITLE_);
        dest.writeString(MEDIANAME_);
        dest.writeString(ABSTRACTFORMAT_);
        dest.writeString(OVERPAGE_);
        dest.writeString(COUNT_);
    }
}

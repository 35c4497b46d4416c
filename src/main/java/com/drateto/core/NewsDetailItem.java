/*
 * Carries four string values of one news detail as public fields and implements Android
 * Parcelable, so it can be written to a Parcel and rebuilt by CREATOR through the Parcel
 * constructor.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsDetailItem implements Parcelable {
    /**
     * Each key constant pairs with the public field of the same name plus a trailing underscore.
     */
    public static final String ABSTRACT = "ABSTRACT";
    public static final String INIPUBDATE = "INIPUBDATE";
    public static final String MEDIANAME = "MEDIANAME";
    public static final String ABSTRACTFORMAT = "ABSTRACTFORMAT";

    public String ABSTRACT_;
    public String INIPUBDATE_;
    public String MEDIANAME_;
    public String ABSTRACTFORMAT_;

    public NewsDetailItem() {
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them, so reordering either side
     * alone would put values into the wrong fields.
     */
    public NewsDetailItem(Parcel in) {
        ABSTRACT_ = in.readString();
        INIPUBDATE_ = in.readString();
        MEDIANAME_ = in.readString();
        ABSTRACTFORMAT_ = in.readString();
    }

    public static final Creator<NewsDetailItem> CREATOR = new Creator<NewsDetailItem>() {
        @Override
        public NewsDetailItem createFromParcel(Parcel in) {
            return new NewsDetailItem(in);
        }

        @Override
        public NewsDetailItem[] newArray(int size) {
            return new NewsDetailItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ABSTRACT_);
        dest.writeString(INIPUBDATE_);
        dest.writeString(MEDIANAME_);
        dest.writeString(ABSTRACTFORMAT_);
    }
}

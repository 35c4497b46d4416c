/*
 * A three-string record of a dividend entry that can be passed through an Android Parcel, with
 * key-name constants matching its fields.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BonusFinance implements Parcelable {

    public String
            ExDiviDate,
            DiviScheme,
            NoticeDate;

    public static final String EXDIVIDATE = "EXDIVIDATE";
    public static final String DIVISCHEME = "DIVISCHEME";
    public static final String NOTICEDATE = "NOTICEDATE";

    public BonusFinance() {}

    /**
     * Reads the same three strings in the same order writeToParcel writes them; reordering either
     * side would shift values into the wrong fields.
     */
    public BonusFinance(Parcel in) {
        ExDiviDate = in.readString();
        DiviScheme = in.readString();
        NoticeDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ExDiviDate);
        dest.writeString(DiviScheme);
        dest.writeString(NoticeDate);
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BonusFinance> CREATOR = new Parcelable.Creator<BonusFinance>() {
        @Override
        public BonusFinance createFromParcel(Parcel in) {
            return new BonusFinance(in);
        }

        @Override
        public BonusFinance[] newArray(int size) {
            return new BonusFinance[size];
        }
    };
}

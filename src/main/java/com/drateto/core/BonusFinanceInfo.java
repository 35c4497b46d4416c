/*
 * A three-string record of dividend data that can be passed through an Android Parcel, with
 * key-name constants for its fields.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BonusFinanceInfo implements Parcelable {
    // 除息交易日
    public String excludeDividendDate;
    // 配發
    public String dividendScheme;
    // 公告日期
    public String noticeDate;

    public static final String EXCLUDE_DIVIDEND_DATE = "ExDiviDate";
    public static final String DIVIDEND_SCHEME = "DiviScheme";
    public static final String NOTICE_DATE = "NoticeDate";

    public BonusFinanceInfo() {}

    /**
     * The read order must match writeToParcel (ex-dividend date, scheme, notice date), since a
     * Parcel is read by position.
     */
    public BonusFinanceInfo(Parcel in) {

        excludeDividendDate = in.readString();
        dividendScheme = in.readString();
        noticeDate = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and come back as null through readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(excludeDividendDate);
        dest.writeString(dividendScheme);
        dest.writeString(noticeDate);
    }

    /**
     * Android finds this CREATOR by name to rebuild instances, and newArray supplies typed arrays
     * for parcelled lists.
     */
    public static final Parcelable.Creator<BonusFinanceInfo> CREATOR = new Parcelable.Creator<BonusFinanceInfo>() {

        @Override
        public BonusFinanceInfo createFromParcel(Parcel in) {
            return new BonusFinanceInfo(in);
        }

        @Override
        public BonusFinanceInfo[] newArray(int size) {
            return new BonusFinanceInfo[size];
        }
    };

}

/*
 * Holds a date, a trade flag and a description, all as strings, and parcels them in the order
 * date, isTrade, description. toString prints the three values, each in single quotes.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeDate implements Parcelable{
    public String date;
    /**
     * The trade flag is kept as text rather than a boolean, so its meaning depends on the string
     * values callers put here.
     */
    public String isTrade;
    public String description;



    public static final Parcelable.Creator<TradeDate> CREATOR = new Creator<TradeDate>() {
        public TradeDate createFromParcel(Parcel source) {
            return new TradeDate(source);
        }

        public TradeDate[] newArray(int size) {
            return new TradeDate[size];
        }
    };

    public TradeDate() {
    }

    /**
     * The constructor is protected, yet CREATOR can still call it because the anonymous class is
     * declared inside TradeDate.
     */
    protected TradeDate(Parcel in) {
        date = in.readString();
        isTrade = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TradeDate{" +
                "date='" + date + '\'' +
                ", isTrade='" + isTrade + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(isTrade);
        dest.writeString(description);
    }
}

/*
 * Parcelable holder for three price strings, a low limit, an up limit and a price difference, all
 * passed through the parcel unparsed.
 */
package com.drateto.core.bean.quote;

import android.os.Parcel;
import android.os.Parcelable;

public class HkPriceInfoItem implements Parcelable {
    public String lowLimit;
    public String upLimit;
    public String priceDifference;

    public HkPriceInfoItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the parcel constructor, which reads lowLimit, upLimit and
        // priceDifference back in this sequence.
        dest.writeString(lowLimit);
        dest.writeString(upLimit);
        dest.writeString(priceDifference);
    }

    protected HkPriceInfoItem(Parcel in) {
        lowLimit = in.readString();
        upLimit = in.readString();
        priceDifference = in.readString();
    }

    public static final Creator<HkPriceInfoItem> CREATOR = new Creator<HkPriceInfoItem>() {
        @Override
        public final HkPriceInfoItem createFromParcel(Parcel in) {
            return new HkPriceInfoItem(in);
        }

        @Override
        public final HkPriceInfoItem[] newArray(int size) {
            return new HkPriceInfoItem[size];
        }
    };

    @Override
    public String toString() {
        // The text has no class-name prefix, only the braces and the three fields.
        return "{" +
                "lowLimit='" + lowLimit + '\'' +
                ", upLimit='" + upLimit + '\'' +
                ", priceDifference='" + priceDifference + '\'' +
                '}';
    }
}

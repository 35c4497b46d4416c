/*
 * Quote row for one convertible bond that can be passed between Android components as a
 * Parcelable, with all values kept as unparsed strings. Only code, name, lastPrice, preClosePrice
 * and premium travel through the parcel. Change, changeRate, market, subtype and upDownFlag are
 * not written, so a copy rebuilt from a parcel has them null.
 */
package com.drateto.core.bean.quote;

import android.os.Parcel;
import android.os.Parcelable;

public class ConvertibleBoundItem implements Parcelable {

    public String code;
    public String name;
    public String change;
    public String changeRate;
    public String lastPrice;
    public String preClosePrice;
    public String premium;

    public String market;
    public String subtype;
    public String upDownFlag;

    public ConvertibleBoundItem() {

    }

    //field in parcel must be same order of write
    protected ConvertibleBoundItem(Parcel in) {
        code = in.readString();
        name = in.readString();
        lastPrice = in.readString();
        preClosePrice = in.readString();
        premium = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a parcel.
     */
    public static final Creator<ConvertibleBoundItem> CREATOR = new Creator<ConvertibleBoundItem>() {
        @Override
        public final ConvertibleBoundItem createFromParcel(Parcel in) {
            return new ConvertibleBoundItem(in);
        }

        @Override
        public final ConvertibleBoundItem[] newArray(int size) {
            return new ConvertibleBoundItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ConvertibleBoundItem{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", market='" + market + '\'' +
                ", subtype='" + subtype + '\'' +
                ", lastPrice='" + lastPrice + '\'' +
                ", preClosePrice='" + preClosePrice + '\'' +
                ", premium='" + premium + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same five strings in the same order the parcel constructor reads them. A new
        // field must be added at matching positions in both places.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(lastPrice);
        dest.writeString(preClosePrice);
        dest.writeString(premium);
    }
}

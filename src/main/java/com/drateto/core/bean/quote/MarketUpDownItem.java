/*
 * Parcelable snapshot of market counts, kept as strings in two groups of six fields, one prefixed
 * t and one prefixed y. Each group has a time plus up, down, equal, limit-up and limit-down
 * values, and there is also a list of integers. writeToParcel and the parcel constructor move the
 * twelve strings in one fixed order and the list last.
 */
package com.drateto.core.bean.quote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MarketUpDownItem implements Parcelable {
    public List<Integer> list;
    public String tTime;
    public String tUp;
    public String tDown;
    public String tEqual;
    public String tLimitUp;
    public String tLimitDown;
    public String yTime;

    public String yUp;
    public String yDown;
    public String yEqual;
    public String yLimitUp;
    public String yLimitDown;


    public MarketUpDownItem() {

    }

    //field in parcel must be same order of write
    protected MarketUpDownItem(Parcel in) {
        tTime = in.readString();
        tUp = in.readString();
        tDown = in.readString();
        tEqual = in.readString();
        tLimitUp = in.readString();
        tLimitDown = in.readString();

        yTime = in.readString();
        yUp = in.readString();
        yDown = in.readString();
        yEqual = in.readString();
        yLimitUp = in.readString();
        yLimitDown = in.readString();


        // A fresh list is made before reading so list is non-null after unparceling. readList
        // appends the parcelled entries into it, using Integer's class loader to resolve them.
        list = new ArrayList<Integer>();
        ClassLoader cl = Integer.class.getClassLoader();
        in.readList(list, cl);

    }

    public static final Creator<MarketUpDownItem> CREATOR = new Creator<MarketUpDownItem>() {
        @Override
        public final MarketUpDownItem createFromParcel(Parcel in) {
            return new MarketUpDownItem(in);
        }

        @Override
        public final MarketUpDownItem[] newArray(int size) {
            return new MarketUpDownItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tTime);
        dest.writeString(tUp);
        dest.writeString(tDown);
        dest.writeString(tEqual);
        dest.writeString(tLimitUp);
        dest.writeString(tLimitDown);

        dest.writeString(yTime);
        dest.writeString(yUp);
        dest.writeString(yDown);
        dest.writeString(yEqual);
        dest.writeString(yLimitUp);
        dest.writeString(yLimitDown);

        // The list goes last so it lines up with the constructor, which reads it after all twelve
        // strings.
        dest.writeList(list);
    }

}

/*
 * Pairs one price with its volume as strings, exposed through getters and setters and carried
 * between Android components as a Parcelable.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MorePriceItem implements Parcelable {
    private String price;
    private String volume;

    public String getPrice() {
        return price;
    }

    public String getVolume() {
        return volume;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<MorePriceItem> CREATOR = new Creator<MorePriceItem>() {
        @Override
        public MorePriceItem createFromParcel(Parcel in) {
            return new MorePriceItem(in);
        }

        @Override
        public MorePriceItem[] newArray(int size) {
            return new MorePriceItem[size];
        }
    };

    @Override
    public String toString() {
        return "MorePriceItem{" +
                "price='" + price + '\'' +
                ", volume='" + volume + '\'' +
                '}';
    }

    /**
     * Creates an empty pair; both fields stay null until set.
     */
    public MorePriceItem(){

    }

    /**
     * Reads price then volume, the same order writeToParcel writes them; swapping either side
     * would exchange the two values.
     */
    protected MorePriceItem(Parcel in){
        price = in.readString();
        volume = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(volume);
    }
}

/*
 * Holds a market string and three string lists, and carries them across Android Parcels through
 * CREATOR and writeToParcel. The no-argument constructor leaves every field null.
 */
package com.drateto.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 交易日期数据
 *
 *
 */
public class TradeDateModel
                implements Parcelable {
    public String market;
    public ArrayList<String> bls;
    public ArrayList<String> wls;
    public ArrayList<String> pre6;

    public static final Creator<TradeDateModel> CREATOR = new Creator<TradeDateModel>() {
        @Override
        public TradeDateModel createFromParcel(Parcel in) {
            return new TradeDateModel(in);
        }

        @Override
        public TradeDateModel[] newArray(int size) {
            return new TradeDateModel[size];
        }
    };

    public TradeDateModel(Parcel in) {
        this.market = in.readString();
        // Reads fields in the same order writeToParcel writes them: market, wls, bls, then pre6.
        // Here wls precedes bls despite the declaration order, and changing the order on only one
        // side would swap the two lists.
        this.wls = in.createStringArrayList();
        this.bls = in.createStringArrayList();
        this.pre6 = in.createStringArrayList();
    }

    public TradeDateModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.market);
        dest.writeStringList(this.wls);
        dest.writeStringList(this.bls);
        dest.writeStringList(this.pre6);
    }
}

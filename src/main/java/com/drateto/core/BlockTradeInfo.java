/*
 * A six-string record of a block trade that can be sent through an Android Parcel, together with
 * six key-name constants that pair by name with its fields.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BlockTradeInfo implements Parcelable {

    public String
            TradeDate,
            Price,
            Volume,
            TotalValue,
            Buyer,
            Seller;

    /**
     * Nothing in this class reads these keys; they only pair by name with the fields above.
     */
    public static final String TRADE_DATE = "TRADINGDAY";
    public static final String PRICE = "STRIKEPRICE";
    public static final String VOLUME = "TURNOVERVOL";
    public static final String TOTAL_VALUE = "TURNOVERVAL";
    public static final String BUYER = "BUYERNAME";
    public static final String SELLER = "SELLERNAME";

    public BlockTradeInfo() {}

    /**
     * Fields must be read in exactly the order writeToParcel writes them, since a Parcel holds
     * values by position and not by name.
     */
    public BlockTradeInfo(Parcel in) {
        TradeDate = in.readString();
        Price = in.readString();
        Volume = in.readString();
        TotalValue = in.readString();
        Buyer = in.readString();
        Seller = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TradeDate);
        dest.writeString(Price);
        dest.writeString(Volume);
        dest.writeString(TotalValue);
        dest.writeString(Buyer);
        dest.writeString(Seller);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel, and it must stay a public
     * static field named CREATOR.
     */
    public static final Parcelable.Creator<BlockTradeInfo> CREATOR = new Parcelable.Creator<BlockTradeInfo>() {
        @Override
        public BlockTradeInfo createFromParcel(Parcel in) {
            return new BlockTradeInfo(in);
        }

        @Override
        public BlockTradeInfo[] newArray(int size) {
            return new BlockTradeInfo[size];
        }
    };
}

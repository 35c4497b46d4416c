/*
 * Carries the same seven trade keys as TradeDetail under different field names, and parcels them
 * with payStockVolume first and dateTime last. The Parcel constructor, used by CREATOR, must
 * mirror writeToParcel exactly. The parcel holds no names, so a shifted read puts each later value
 * in the wrong field.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeDetailInfo implements Parcelable {

    public static final Parcelable.Creator<TradeDetailInfo> CREATOR = new Creator<TradeDetailInfo>() {
        public TradeDetailInfo createFromParcel(Parcel source) {
            return new TradeDetailInfo(source);
        }

        public TradeDetailInfo[] newArray(int size) {
            return new TradeDetailInfo[size];
        }
    };

    public static final String PAYVOLSTOCK = "PAYVOLSTOCK";
    public static final String AMOUNTFINA = "AMOUNTFINA";
    public static final String PAYAMOUNTFINA = "PAYAMOUNTFINA";
    public static final String BUYAMOUNTFINA = "BUYAMOUNTFINA";
    public static final String SELLVOLSTOCK = "SELLVOLSTOCK";
    public static final String AMOUNTSTOCK = "AMOUNTSTOCK";
    public static final String TRADINGDAY = "TRADINGDAY";

    public String payStockVolume;
    public String financeAmount;
    public String payFinanceAmount;
    public String buyFinanceAmount;
    /**
     * This field is fifth in the parcel order, in the slot where TradeDetail keeps
     * sellVolumeStock.
     */
    public String sellFinanceVolume;
    public String stockAmount;
    /**
     * dateTime is read and written last, in the position where TradeDetail keeps tradingDay.
     */
    public String dateTime;

    public TradeDetailInfo() {

    }

    public TradeDetailInfo(Parcel src) {
        payStockVolume = src.readString();
        financeAmount = src.readString();
        payFinanceAmount = src.readString();
        buyFinanceAmount = src.readString();
        sellFinanceVolume = src.readString();
        stockAmount = src.readString();
        dateTime = src.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel, so the returned flag value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payStockVolume);
        dest.writeString(financeAmount);
        dest.writeString(payFinanceAmount);
        dest.writeString(buyFinanceAmount);
        dest.writeString(sellFinanceVolume);
        dest.writeString(stockAmount);
        dest.writeString(dateTime);
    }
}

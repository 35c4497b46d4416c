/*
 * Holds seven public strings of trade amounts and volumes and moves them across a Parcel.
 * writeToParcel and the Parcel constructor, reached through CREATOR, use one fixed field order,
 * payVolumeStock first and tradingDay last, because the parcel stores values by position only.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TradeDetail implements Parcelable{
    public String payVolumeStock;
    public String amountFinance;
    public String payAmountFinance;
    public String buyAmountFinance;
    public String sellVolumeStock;
    public String amountStock;
    public String tradingDay;

    public static final Parcelable.Creator<TradeDetail> CREATOR = new Creator<TradeDetail>() {
        public TradeDetail createFromParcel(Parcel source) {
            return new TradeDetail(source);
        }

        public TradeDetail[] newArray(int size) {
            return new TradeDetail[size];
        }
    };

    /**
     * These key constants have the same text as those in TradeDetailInfo, whose fields carry
     * different names, such as amountFinance here against financeAmount there.
     */
    public static final String PAYVOLSTOCK = "PAYVOLSTOCK";
    public static final String AMOUNTFINA = "AMOUNTFINA";
    public static final String PAYAMOUNTFINA = "PAYAMOUNTFINA";
    public static final String BUYAMOUNTFINA = "BUYAMOUNTFINA";
    public static final String SELLVOLSTOCK = "SELLVOLSTOCK";
    public static final String AMOUNTSTOCK = "AMOUNTSTOCK";
    public static final String TRADINGDAY = "TRADINGDAY";

    public TradeDetail() {
    }

    public TradeDetail(Parcel source) {
        payVolumeStock = source.readString();
        amountFinance = source.readString();
        payAmountFinance = source.readString();
        buyAmountFinance = source.readString();
        sellVolumeStock = source.readString();
        amountStock = source.readString();
        tradingDay = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Amounts are written as their string text, so "12.5" stays "12.5" with no rounding or
        // parsing.
        dest.writeString(payVolumeStock);
        dest.writeString(amountFinance);
        dest.writeString(payAmountFinance);
        dest.writeString(buyAmountFinance);
        dest.writeString(sellVolumeStock);
        dest.writeString(amountStock);
        dest.writeString(tradingDay);
    }
}

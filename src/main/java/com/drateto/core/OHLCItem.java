/*
 * Holds one open/high/low/close record as public String fields, plus an after-hours flag and a
 * private nullable Float, and implements Android Parcelable. writeToParcel and the protected
 * Parcel constructor handle all nineteen fields in one fixed order, with md written as a boxed
 * value and isAfterHours as a single byte. CREATOR rebuilds instances through that constructor.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class OHLCItem implements Parcelable {
    /**
     * Most key constants equal their field names, but CHANGE_RATE is changerate while the field is
     * changeRate. NONE has no matching field, and openInterest and time have no constant.
     */
    public static final String DATETIME = "datetime";
    public static final String OPEN_PRICE = "openPrice";
    public static final String HIGH_PRICE = "highPrice";
    public static final String LOW_PRICE = "lowPrice";
    public static final String CLOSE_PRICE = "closePrice";
    public static final String AVERAGE_PRICE = "averagePrice";
    public static final String TRADE_VOLUME = "tradeVolume";
    public static final String CHANGE = "change";
    public static final String CHANGE_RATE = "changerate";
    public static final String IOPV = "iopv";

    public static final String IOPVPRE = "iopvPre";
    public static final String NONE = "none";

    public static final String TRANSACTION_PRICE = "transaction_price";
    public static final String REFERENCE_PRICE = "reference_price";

    public static final String FP_VOLUME = "fp_volume";
    public static final String FP_AMOUNT = "fp_amount";

    /**
     * Starts false for a new instance, and in a Parcel it travels as one byte: 1 for true, 0 for
     * false.
     */
    public boolean isAfterHours = false;
    public String datetime;
    public String openPrice;
    public String highPrice;
    public String lowPrice;
    public String closePrice;
    public String averagePrice;
    public String tradeVolume;
    public String change;
    public String changeRate;
    public String iopv;
    public String iopvPre;
    public String openInterest;
    /**
     * Boxed so that it can be null, and reachable only through getMd and setMd. It is parceled
     * with writeValue, so a null value survives the round trip.
     */
    private Float md;
    public String fp_volume;
    public String fp_amount;

    public String reference_price, transaction_price, time;

    public OHLCItem() {
    }

    /**
     * Reads the fields in writeToParcel's order, which puts tradeVolume before averagePrice,
     * unlike the declarations. Inserting or moving one read without the matching write shifts
     * every value after it.
     */
    protected OHLCItem(Parcel in) {
        datetime = in.readString();
        openPrice = in.readString();
        highPrice = in.readString();
        lowPrice = in.readString();
        closePrice = in.readString();
        tradeVolume = in.readString();
        averagePrice = in.readString();
        change = in.readString();
        changeRate = in.readString();
        reference_price = in.readString();
        transaction_price = in.readString();
        time = in.readString();
        iopvPre = in.readString();
        iopv = in.readString();
        openInterest = in.readString();
        // readValue returns Object, so the cast to Float depends on writeToParcel having written
        // md at this position as a Float or null.
        md = (Float) in.readValue(Float.class.getClassLoader());
        fp_volume = in.readString();
        fp_amount = in.readString();
        isAfterHours = in.readByte() != 0;
    }

    public static final Creator<OHLCItem> CREATOR = new Creator<OHLCItem>() {
        @Override
        public OHLCItem createFromParcel(Parcel in) {
            return new OHLCItem(in);
        }

        @Override
        public OHLCItem[] newArray(int size) {
            return new OHLCItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Float getMd() {
        return md;
    }

    public void setMd(Float md) {
        this.md = md;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(datetime);
        dest.writeString(openPrice);
        dest.writeString(highPrice);
        dest.writeString(lowPrice);
        dest.writeString(closePrice);
        dest.writeString(tradeVolume);
        dest.writeString(averagePrice);
        dest.writeString(change);
        dest.writeString(changeRate);
        dest.writeString(reference_price);
        dest.writeString(transaction_price);
        dest.writeString(time);
        dest.writeString(iopvPre);
        dest.writeString(iopv);
        dest.writeString(openInterest);
        dest.writeValue(md);
        dest.writeString(fp_volume);
        dest.writeString(fp_amount);
        // Written last, after fp_amount, so the constructor's final readByte lines up with it.
        dest.writeByte((byte) (isAfterHours ? 1 : 0));
    }
}

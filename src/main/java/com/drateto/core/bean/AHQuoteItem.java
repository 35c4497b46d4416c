/*
 * Carries one paired quote as strings: a name, and for an A code and an H code the last price,
 * previous close, timestamp and change rate, plus a premium value. It is Parcelable: the Parcel
 * constructor reads the twelve fields in the order writeToParcel writes them, and CREATOR builds
 * items through that constructor. initChangeRate fills in missing change rates from the prices,
 * then reformats the prices for the market named after the dot in each code.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateto.core.util.FormatUtility;

public class AHQuoteItem implements Parcelable {
    //证券名称
    public String name;
    //股票A的证券代码
    public String codeA;
    //股票A的最新价
    public String lastPriceA;
    //股票A的昨收价
    public String preClosePriceA;
    //股票A的时间日期
    public String datetimeA;
    //股票H的证券代码
    public String codeH;
    //股票H的最新价
    public String lastPriceH;
    //股票H的昨收价
    public String preClosePriceH;
    //股票H的时间日期
    public String datetimeH;
    //H/A比价
    public String premiumAH;
    //股票A的涨幅
    public String changeRateA;
    //股票H的涨幅
    public String changeRateH;

    public AHQuoteItem() {

    }

    /**
     * Reads fields by position, so its order must match writeToParcel exactly; adding or moving a
     * field in one place but not the other shifts every later value into the wrong field.
     */
    protected AHQuoteItem(Parcel in) {
        name = in.readString();
        codeA = in.readString();
        lastPriceA = in.readString();
        preClosePriceA = in.readString();
        datetimeA = in.readString();
        codeH = in.readString();
        lastPriceH = in.readString();
        preClosePriceH = in.readString();
        datetimeH = in.readString();
        premiumAH = in.readString();
        changeRateA = in.readString();
        changeRateH = in.readString();
    }

    /**
     * Returns without doing anything, price formatting included, when either change rate is
     * already non-empty, so a call after a rate was computed does not reformat the prices again. A
     * rate is computed only when neither its last price nor its previous close counts as zero for
     * FormatUtility.isZero; for example last 10.5 and close 10 give (10.5 - 10) / 10 * 100 = 5.0,
     * which then goes through formatSuffixLen with 2. Non-numeric prices make Double.parseDouble
     * throw NumberFormatException.
     */
    public void initChangeRate(){
        if(!TextUtils.isEmpty(changeRateA)||!TextUtils.isEmpty(changeRateH)){
            return;
        }
        if(!FormatUtility.isZero(lastPriceA)&&!FormatUtility.isZero(preClosePriceA)){
            double changeA=Double.parseDouble(FormatUtility.subtract(lastPriceA,preClosePriceA))/
                    Double.parseDouble(preClosePriceA)*100;
            changeRateA = FormatUtility.formatSuffixLen(Double.toString(changeA), 2);
        }
        if(!FormatUtility.isZero(lastPriceH)&&!FormatUtility.isZero(preClosePriceH)){
            double changeH=Double.parseDouble(FormatUtility.subtract(lastPriceH,preClosePriceH))/
                    Double.parseDouble(preClosePriceH)*100;
            changeRateH = FormatUtility.formatSuffixLen(Double.toString(changeH), 2);
        }

        // The rates above are derived from the prices as received, and this reformatting runs
        // after them, so the percentages never parse formatted text. The market type is the second
        // dot-separated piece of the code, so a code without a dot leaves both prices untouched.
        if(!TextUtils.isEmpty(codeA)){
            String[] split = codeA.split("\\.");
            if(split!=null&&split.length>1) {
                String marketType = split[1];
                lastPriceA = FormatUtility.formatPrice(lastPriceA, marketType, "");
                preClosePriceA = FormatUtility.formatPrice(preClosePriceA, marketType, "");
            }
        }
        if(!TextUtils.isEmpty(codeH)){
            String[] split = codeH.split("\\.");
            if(split!=null&&split.length>1) {
                String marketType = split[1];
                lastPriceH = FormatUtility.formatPrice(lastPriceH, marketType, "");
                preClosePriceH = FormatUtility.formatPrice(preClosePriceH, marketType, "");
            }
        }
    }

    @Override
    public String toString() {
        return "AHQuoteItem{" +
                "name='" + name + '\'' +
                ", codeA='" + codeA + '\'' +
                ", lastPriceA='" + lastPriceA + '\'' +
                ", preClosePriceA='" + preClosePriceA + '\'' +
                ", datetimeA='" + datetimeA + '\'' +
                ", codeH='" + codeH + '\'' +
                ", lastPriceH='" + lastPriceH + '\'' +
                ", preClosePriceH='" + preClosePriceH + '\'' +
                ", datetimeH='" + datetimeH + '\'' +
                ", premiumAH='" + premiumAH + '\'' +
                ", changeRateA='" + changeRateA + '\'' +
                ", changeRateH='" + changeRateH + '\'' +
                '}';
    }

    /**
     * Zero, because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(codeA);
        dest.writeString(lastPriceA);
        dest.writeString(preClosePriceA);
        dest.writeString(datetimeA);
        dest.writeString(codeH);
        dest.writeString(lastPriceH);
        dest.writeString(preClosePriceH);
        dest.writeString(datetimeH);
        dest.writeString(premiumAH);
        dest.writeString(changeRateA);
        dest.writeString(changeRateH);
    }

    public static final Creator<AHQuoteItem> CREATOR = new Creator<AHQuoteItem>() {
        @Override
        public AHQuoteItem createFromParcel(Parcel in) {
            return new AHQuoteItem(in);
        }

        @Override
        public AHQuoteItem[] newArray(int size) {
            return new AHQuoteItem[size];
        }
    };
}

/*
 * Holds one quote as strings, derives the up/down flag and the price change from the last and
 * previous close prices, then formats the prices for display. initChangeRate is the entry point:
 * it calls updateChange on the raw strings first, and only afterwards rewrites lastPrice,
 * preClosePrice and change through FormatUtility.formatPrice, so the subtraction never sees
 * formatted text. The ten fields go to and from a Parcel in one fixed order, and DRQuoteItem
 * builds on that layout.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.SseSerializable;

public class DRLinkQuoteitem implements Parcelable, SseSerializable {
    public String code; // 股票代碼
    public String name; // 股票名稱
    public String subType; // 小數位數

    public String lastPrice; // 股票成交價
    public String preClosePrice; // 昨收價
    public String changeRate; // 漲跌幅
    public String dateTime; // 股票交易時間
    public String upDownFlag; // 漲跌 +、-、=、!
    public String change; // 漲跌
    public String premium; // 價差

    /**
     * Sets upDownFlag and change only; changeRate is left as received. A zero last price is
     * checked before a zero previous close, and both cases clear change.
     */
    protected void updateChange() {
        if (FormatUtility.isZero(lastPrice)) { // 未成交
            upDownFlag = "!"; // 無漲跌幅和漲跌
            change = null;
            return;
        }

        if (FormatUtility.isZero(preClosePrice)) { // 無昨收價
            upDownFlag = "="; // 無漲跌幅和漲跌
            change = null;
            return;
        }

        // Both strings are parsed to long before subtracting; if they parse to 10500 and 10000,
        // changeValue is 500, giving flag "+" and change "+500".
        long changeValue = FormatUtility.formatStringToLong(lastPrice) - FormatUtility.formatStringToLong(preClosePrice);
        if (changeValue == 0) {
            // 平盤
            upDownFlag = "=";
            change = "0";
            return;
        }

        if (changeValue > 0) {
            // 上漲
            upDownFlag = "+";
        } else {
            // 下跌
            upDownFlag = "-";
        }

        change = Long.toString(changeValue);
        // Long.toString already supplies the minus sign for negatives, so only positive values get
        // an explicit "+".
        if (changeValue > 0) {
            change = "+" + change;
        }
    }

    public void initChangeRate() {
        updateChange();
        if (!TextUtils.isEmpty(code)) {
            // split takes a regex, so the dot is escaped; for "600000.SH" the second segment "SH"
            // is the exchange code, and a code without a dot skips formatting.
            String[] codeArr = code.split("\\.");
            if (codeArr.length > 1) {
                String exchangeCode = codeArr[1]; // 交易所代碼
                lastPrice = FormatUtility.formatPrice(lastPrice, exchangeCode, subType);
                preClosePrice = FormatUtility.formatPrice(preClosePrice, exchangeCode, subType);
                change = FormatUtility.formatPrice(change, exchangeCode, subType);
            }
        }
    }

    public static final Creator<DRLinkQuoteitem> CREATOR = new Creator<DRLinkQuoteitem>() {
        @Override // android.os.Parcelable.Creator
        public DRLinkQuoteitem createFromParcel(Parcel parcel) {
            return new DRLinkQuoteitem(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DRLinkQuoteitem[] newArray(int i) {
            return new DRLinkQuoteitem[i];
        }
    };

    public DRLinkQuoteitem() {
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every later field.
     */
    protected DRLinkQuoteitem(Parcel input) {
        code = input.readString();
        name = input.readString();
        subType = input.readString();
        lastPrice = input.readString();
        preClosePrice = input.readString();
        changeRate = input.readString();
        dateTime = input.readString();
        upDownFlag = input.readString();
        change = input.readString();
        premium = input.readString();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel output, int flags) {
        output.writeString(code);
        output.writeString(name);
        output.writeString(subType);
        output.writeString(lastPrice);
        output.writeString(preClosePrice);
        output.writeString(changeRate);
        output.writeString(dateTime);
        output.writeString(upDownFlag);
        output.writeString(change);
        output.writeString(premium);
    }
}

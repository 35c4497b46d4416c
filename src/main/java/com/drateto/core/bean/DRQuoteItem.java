/*
 * Extends the linked quote with a second set of base fields for another instrument, and computes
 * the flag and change for both sets. initChangeRate first runs the inherited updateChange for the
 * main fields and repeats the same comparison inline for the base fields. It then formats each set
 * with its own code's exchange segment and its own decimal field. Parceling writes the parent's
 * ten fields, then the nine base fields, then the ten inherited fields again, and the Parcel
 * constructor reads those twenty-nine strings back in the same order.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateto.core.util.FormatUtility;

public class DRQuoteItem extends DRLinkQuoteitem implements Parcelable {
    public String baseCode; // 股票代碼
    public String baseName; // 股票名稱
    public String baseLastPrice; // 股票成交價
    public String basePreClosePrice; // 昨收價
    public String baseChangeRate; // 漲跌幅
    public String baseSubtype; // 小數位數
    public String baseDateTime; // 股票交易時間
    public String baseUpDownFlag; // 漲跌 +、-、=、!
    public String baseChange; // 漲跌

    @Override // com.drateto.core.bean.DRLinkQuoteitem
    public void initChangeRate() {
        updateChange();
        // Mirrors updateChange for the base pair: a zero last price gives "!" and a zero previous
        // close gives "=", and both clear baseChange. For parsed values 980 and 1000 the
        // difference is -20, so the flag is "-" and baseChange is "-20".
        if (!FormatUtility.isZero(baseLastPrice)) {
            if (!FormatUtility.isZero(basePreClosePrice)) {
                long changeValue = FormatUtility.formatStringToLong(baseLastPrice) - FormatUtility.formatStringToLong(basePreClosePrice);
                if (changeValue == 0) {
                    baseUpDownFlag = "=";
                } else {
                    if (changeValue > 0) {
                        baseUpDownFlag = "+";
                    } else {
                        baseUpDownFlag = "-";
                    }
                    baseChange = Long.toString(changeValue);
                    if (changeValue > 0) {
                        baseChange = "+" + baseChange;
                    }
                }
            } else {
                baseUpDownFlag = "=";
                baseChange = null;
            }
        } else {
            baseUpDownFlag = "!";
            baseChange = null;
        }
        // Formatting runs only after both differences are computed, since the subtraction needs
        // the raw strings.
        if (!TextUtils.isEmpty(code)) {
            String[] codeArr = code.split("\\.");
            if (codeArr.length > 1) {
                String exchangeCode = codeArr[1]; // 交易所代碼
                lastPrice = FormatUtility.formatPrice(lastPrice, exchangeCode, subType);
                preClosePrice = FormatUtility.formatPrice(preClosePrice, exchangeCode, subType);
                change = FormatUtility.formatPrice(change, exchangeCode, subType);
            }
        }
        // The base fields use baseCode's exchange segment and baseSubtype, so a main code "X.SH"
        // and a base code "Y.HK" are formatted independently; a baseCode with no dot leaves the
        // base prices unformatted.
        if (!TextUtils.isEmpty(baseCode)) {
            String[] codeArr2 = baseCode.split("\\.");
            if (codeArr2.length > 1) {
                String exchangeCode2 = codeArr2[1]; // 交易所代碼
                baseLastPrice = FormatUtility.formatPrice(baseLastPrice, exchangeCode2, baseSubtype);
                basePreClosePrice = FormatUtility.formatPrice(basePreClosePrice, exchangeCode2, baseSubtype);
                baseChange = FormatUtility.formatPrice(baseChange, exchangeCode2, baseSubtype);
            }
        }
    }

    public static final Creator<DRQuoteItem> CREATOR = new Creator<DRQuoteItem>() {
        @Override // android.os.Parcelable.Creator
        public DRQuoteItem createFromParcel(Parcel parcel) {
            return new DRQuoteItem(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DRQuoteItem[] newArray(int i) {
            return new DRQuoteItem[i];
        }
    };

    public DRQuoteItem() {
    }

    protected DRQuoteItem(Parcel input) {
        // super(input) consumes the first ten strings; the reads below then take the nine base
        // fields and overwrite the ten inherited fields with the second copy, matching
        // writeToParcel.
        super(input);
        baseCode = input.readString();
        baseName = input.readString();
        baseLastPrice = input.readString();
        basePreClosePrice = input.readString();
        baseChangeRate = input.readString();
        baseSubtype = input.readString();
        baseDateTime = input.readString();
        baseUpDownFlag = input.readString();
        baseChange = input.readString();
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

    @Override // com.drateto.core.bean.DRLinkQuoteitem, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // com.drateto.core.bean.DRLinkQuoteitem, android.os.Parcelable
    public void writeToParcel(Parcel output, int flags) {
        // The order here must stay in step with the Parcel constructor: parent block, base block,
        // then the inherited fields again.
        super.writeToParcel(output, flags);
        output.writeString(baseCode);
        output.writeString(baseName);
        output.writeString(baseLastPrice);
        output.writeString(basePreClosePrice);
        output.writeString(baseChangeRate);
        output.writeString(baseSubtype);
        output.writeString(baseDateTime);
        output.writeString(baseUpDownFlag);
        output.writeString(baseChange);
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

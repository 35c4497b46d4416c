/*
 * Holds a full quote snapshot as thirty-five strings: prices, volumes, automatic and manual day
 * and year highs and lows with their times, listing and conversion details, and the linked stock's
 * code and name. formatColumnValue rewrites the price and volume fields in place for list display.
 * It chooses the format from the exchange segment of code and from the subtype field, and fields
 * it does not touch keep their received text. All fields are written to and read from a Parcel in
 * declaration order, so the quote can cross Android components.
 */
package com.drateto.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.drateto.core.util.FormatUtility;
import com.drateto.core.util.SseSerializable;

/**
 * 报价数据对象
 */
public class UKQuoteItem implements Parcelable, SseSerializable {

    /**
     * 时间
     */
    public String datetime;

    /**
     * 代码
     */
    public String code;

    /**
     * 名称
     */
    public String name;

    /**
     * 开盘价
     */
    public String openPrice;

    /**
     * 成交价
     */
    public String lastPrice;

    /**
     * 成交量
     */
    public String volume;

    /**
     * 成交金额
     */
    public String amount;

    /**
     * 成交笔数
     */
    public String transactionNumber;

    /**
     * 买价一
     */
    public String closeBuyPrice;

    /**
     * 卖价一
     */
    public String closeSellPrice;

    /**
     * 今高（CAS）
     */
    public String highPriceDayAuto;

    /**
     * 今高（人手）
     */
    public String highPriceDayNonAuto;

    /**
     * 今低（CAS）
     */
    public String lowPriceDayAuto;

    /**
     * 今低（人手）
     */
    public String lowPriceDayNonAuto;

    /**
     * 一年高（CAS）
     */
    public String highPriceYearAuto;

    /**
     * 一年高（人手）
     */
    public String highPriceYearNonAuto;

    /**
     * 一年低（CAS）
     */
    public String lowPriceYearAuto;

    /**
     * 一年低（人手）
     */
    public String lowPriceYearNonAuto;

    /**
     * 一年高时间（CAS）
     */
    public String highPriceTimeYearAuto;

    /**
     * 一年高时间（人手）
     */
    public String highPriceTimeYearNonAuto;

    /**
     * 一年低时间（CAS）
     */
    public String lowPriceTimeYearAuto;

    /**
     * 一年低时间（人手）
     */
    public String lowPriceTimeYearNonAuto;

    /**
     * 平均价
     */
    public String averageValue;

    /**
     * 币别
     */
    public String currency;

    /**
     * 上市日期
     */
    public String listingDate;

    /**
     * 换股比例
     */
    public String conversionBase;

    /**
     * 面值
     */
    public String securitiesConversionBase;

    /**
     * 溢价
     */
    public String premium;

    /**
     * GDR
     */
    public String GDR;

    /**
     * CDR
     */
    public String CDR;

    /**
     * 股票代码
     */
    public String stockCode;

    /**
     * 股票名称
     */
    public String stockName;

    /**
     * 手数
     */
    public String subtypes;

    /**
     * 小数位数
     */
    public String subtype;

    /**
     * 主体收盘参考价
     */
    public String subjectClosingReferencePrice;

    /**
     * 格式化列表中数值数据
     */
    public void formatColumnValue() {
        // Without a code there is no exchange segment to choose a format by, so nothing is
        // changed. Each call overwrites fields with formatted text, so calling it again feeds
        // already formatted values back into the formatters.
        if (TextUtils.isEmpty(code)) {
            return;
        }

        // split takes a regex, so the dot is escaped; "0005.HK" gives ["0005", "HK"] and "HK" is
        // passed to every formatter, while a code with more dots still uses only the second
        // segment.
        String[] codeArr = code.split("\\.");
        // A code without a dot yields a single element, so the method returns before any field is
        // rewritten.
        if (codeArr.length <= 1) {
            return;
        }
        // Open, last and average prices go through formatPrice, the same formatter the quote beans
        // use for their main prices. Bid, ask, the reference price and the high/low fields below
        // use keepdecimal.
        openPrice = FormatUtility.formatPrice(openPrice, codeArr[1], subtype); // 开盘
        lastPrice = FormatUtility.formatPrice(lastPrice, codeArr[1], subtype); // 成交
        averageValue = FormatUtility.formatPrice(averageValue, codeArr[1], subtype); // 平均
        // Volume has its own formatter; amount, transactionNumber, premium, the time fields and
        // the conversion fields are never reformatted here.
        volume = FormatUtility.formatVolumeRowData(volume, codeArr[1], subtype); // 总量
        closeBuyPrice = FormatUtility.keepdecimal(closeBuyPrice, codeArr[1], subtype); // 买一
        closeSellPrice = FormatUtility.keepdecimal(closeSellPrice, codeArr[1], subtype); // 卖一
        subjectClosingReferencePrice = FormatUtility.keepdecimal(subjectClosingReferencePrice, codeArr[1], subtype); // 主体收盘参考价

        // Automatic (CAS) and manual values are separate fields and each is formatted in its own
        // call, so an empty counterpart does not change the other.
        highPriceDayAuto = FormatUtility.keepdecimal(highPriceDayAuto, codeArr[1], subtype); // 今高CAS
        lowPriceDayAuto = FormatUtility.keepdecimal(lowPriceDayAuto, codeArr[1], subtype); // 今低CAS
        highPriceDayNonAuto = FormatUtility.keepdecimal(highPriceDayNonAuto, codeArr[1], subtype); // 今高人手
        lowPriceDayNonAuto = FormatUtility.keepdecimal(lowPriceDayNonAuto, codeArr[1], subtype); // 今低人手

        highPriceYearAuto = FormatUtility.keepdecimal(highPriceYearAuto, codeArr[1], subtype); // 年高CAS
        lowPriceYearAuto = FormatUtility.keepdecimal(lowPriceYearAuto, codeArr[1], subtype); // 年低CAS

        highPriceYearNonAuto = FormatUtility.keepdecimal(highPriceYearNonAuto, codeArr[1], subtype); // 年高人手
        lowPriceYearNonAuto = FormatUtility.keepdecimal(lowPriceYearNonAuto, codeArr[1], subtype); // 年低人手
    }

    /**
     * Android uses CREATOR to rebuild a quote, or an array of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<UKQuoteItem> CREATOR = new Creator<UKQuoteItem>() {

        @Override
        public UKQuoteItem createFromParcel(Parcel parcel) {
            return new UKQuoteItem(parcel);
        }

        @Override
        public UKQuoteItem[] newArray(int i) {
            return new UKQuoteItem[i];
        }
    };

    /**
     * Leaves every field null; callers assign the public fields directly.
     */
    public UKQuoteItem() {
    }

    /**
     * Reads the thirty-five strings in the exact order writeToParcel writes them. A field added to
     * the class must be written and read at the same position, or every later field is shifted.
     */
    protected UKQuoteItem(Parcel input) {
        datetime = input.readString();
        code = input.readString();
        name = input.readString();
        openPrice = input.readString();
        lastPrice = input.readString();
        volume = input.readString();
        amount = input.readString();
        transactionNumber = input.readString();
        closeBuyPrice = input.readString();
        closeSellPrice = input.readString();
        highPriceDayAuto = input.readString();
        highPriceDayNonAuto = input.readString();
        lowPriceDayAuto = input.readString();
        lowPriceDayNonAuto = input.readString();
        highPriceYearAuto = input.readString();
        highPriceYearNonAuto = input.readString();
        lowPriceYearAuto = input.readString();
        lowPriceYearNonAuto = input.readString();
        highPriceTimeYearAuto = input.readString();
        highPriceTimeYearNonAuto = input.readString();
        lowPriceTimeYearAuto = input.readString();
        lowPriceTimeYearNonAuto = input.readString();
        averageValue = input.readString();
        currency = input.readString();
        listingDate = input.readString();
        conversionBase = input.readString();
        securitiesConversionBase = input.readString();
        premium = input.readString();
        GDR = input.readString();
        CDR = input.readString();
        stockCode = input.readString();
        stockName = input.readString();
        subtypes = input.readString();
        subtype = input.readString();
        subjectClosingReferencePrice = input.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        // The order follows the field declarations, from datetime through
        // subjectClosingReferencePrice, and must match the Parcel constructor.
        output.writeString(datetime);
        output.writeString(code);
        output.writeString(name);
        output.writeString(openPrice);
        output.writeString(lastPrice);
        output.writeString(volume);
        output.writeString(amount);
        output.writeString(transactionNumber);
        output.writeString(closeBuyPrice);
        output.writeString(closeSellPrice);
        output.writeString(highPriceDayAuto);
        output.writeString(highPriceDayNonAuto);
        output.writeString(lowPriceDayAuto);
        output.writeString(lowPriceDayNonAuto);
        output.writeString(highPriceYearAuto);
        output.writeString(highPriceYearNonAuto);
        output.writeString(lowPriceYearAuto);
        output.writeString(lowPriceYearNonAuto);
        output.writeString(highPriceTimeYearAuto);
        output.writeString(highPriceTimeYearNonAuto);
        output.writeString(lowPriceTimeYearAuto);
        output.writeString(lowPriceTimeYearNonAuto);
        output.writeString(averageValue);
        output.writeString(currency);
        output.writeString(listingDate);
        output.writeString(conversionBase);
        output.writeString(securitiesConversionBase);
        output.writeString(premium);
        output.writeString(GDR);
        output.writeString(CDR);
        output.writeString(stockCode);
        output.writeString(stockName);
        output.writeString(subtypes);
        output.writeString(subtype);
        output.writeString(subjectClosingReferencePrice);
    }
}

/*
 * Rewrites the price fields of one OHLC bar using a list of OHLCSubR events, in one of two
 * directions. applyForwardAdjust walks the list from last to first and applies each event whose
 * date is on or before the bar's datetime. applyBackwardAdjust walks it from first to last and
 * applies each event dated after the bar. Both copy the bar into a new OHLCItem, then run open,
 * high, low, close and reference_price through FormatUtility.formatPrice and the matching factor
 * method for every event that qualifies, so several events compound. datePartOf and removeDashes
 * turn an event's a field into the digits compared with the bar's datetime.
 */
package com.drateto.core.parser;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.response.OHLCSubR;
import com.drateto.core.util.FormatUtility;

import java.util.List;

public class OHLCAdjuster {

    /**
     * Applies forward adjustment to OHLC data
     * (Calculate historical prices)
     * @param quoteItem -
     * @param list -
     * @param ohlcItem -
     * @return OHLCItem -
     */
    public static OHLCItem applyForwardAdjust(OHLCItem ohlcItem, List<OHLCSubR> list, QuoteItem quoteItem) {
        // Returns null rather than an empty item, because every comparison below needs the
        // datetime; quoteItem and list are dereferenced without checks, so they must be non-null.
        if (ohlcItem == null || ohlcItem.datetime == null) {
            return null;
        }

        String tmpMarket = quoteItem.market;
        String tmpSubtype = quoteItem.subtype;
        // The input bar is left untouched and only this copy is adjusted; tradeVolume,
        // averagePrice, change, changeRate, transaction_price and time are carried over unchanged.
        OHLCItem newO = new OHLCItem();
        newO.openPrice = ohlcItem.openPrice;
        newO.highPrice = ohlcItem.highPrice;
        newO.lowPrice = ohlcItem.lowPrice;
        newO.closePrice = ohlcItem.closePrice;
        newO.datetime = ohlcItem.datetime;
        newO.tradeVolume = ohlcItem.tradeVolume;
        newO.averagePrice = ohlcItem.averagePrice;
        newO.change = ohlcItem.change;
        newO.changeRate = ohlcItem.changeRate;
        newO.reference_price = ohlcItem.reference_price;
        newO.transaction_price = ohlcItem.transaction_price;
        newO.time = ohlcItem.time;
        /*
         * 倒序；資料會從最新的除權息日開始處理，接著處理較早的除權息日..
         */
        for (int i = list.size() - 1; i >= 0; i--) {
            OHLCSubR r = list.get(i);
            String date = datePartOf(r.a);
            // Both sides are parsed as long, so the bar's datetime and the event's digits must be
            // plain numbers; a bar dated exactly on an event counts as on-or-after it and is
            // adjusted.
            if (Long.valueOf(newO.datetime) >= Long.valueOf(date)) {
                // Each call receives the previous event's output, a scaled integer string,
                // reformatted by formatPrice, so a bar after two events gets both factors in turn.
                newO.openPrice = applyForwardFactor(FormatUtility.formatPrice(newO.openPrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.highPrice = applyForwardFactor(FormatUtility.formatPrice(newO.highPrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.lowPrice = applyForwardFactor(FormatUtility.formatPrice(newO.lowPrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.closePrice = applyForwardFactor(FormatUtility.formatPrice(newO.closePrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.reference_price = applyForwardFactor(FormatUtility.formatPrice(newO.reference_price, tmpMarket, tmpSubtype), r, quoteItem);
            }
        }
        return newO;
    }

    /**
     * Keeps the text before the first space and strips every dash, so "12-34-56 x" becomes
     * "123456".
     */
    private static String datePartOf(String dateTime) {
        String temp[] = dateTime.split(" ");
        String date = temp[0];
        date = removeDashes(date);
        return date;
    }

    /*
     * 結果 = 價格 * (1 + c + e) + (b - d * e)，再依小數位數放大後取整
     */
    private static String applyForwardFactor(String price, OHLCSubR subResult, QuoteItem quoteItem) {
        double openPrice = 0;
        try {
            openPrice = FormatUtility.formatStringToDouble(price);
        } catch (Exception e) {
            // A price that cannot be parsed becomes "0" for that field; the event's own fields are
            // parsed outside the try, so a bad value there throws instead.
            return "0";
        }
        double volume = FormatUtility.formatStringToDouble(subResult.b);
        double raise_price = FormatUtility.formatStringToDouble(subResult.c);
        double allot_price = FormatUtility.formatStringToDouble(subResult.d);
        double stock_ratio = FormatUtility.formatStringToDouble(subResult.e);
        // Example: price 100 with b=-2 and c, d, e all 0 gives 100 * 1 + (-2 - 0) = 98.
        double result = openPrice * (raise_price + 1.0 + stock_ratio) + (volume - allot_price * stock_ratio);
        // Scales by 10 to the power returned by getSuffixRetainLen2 and rounds to a whole number;
        // with a length of 2, 98 becomes "9800".
        return String.valueOf(Math.round(result * Math.pow(10, FormatUtility.getSuffixRetainLen2(quoteItem.market, quoteItem.subtype))));
    }

    /**
     * Applies backward adjustment to OHLC data.
     * (Calculate historical prices)
     * @param quoteItem -
     * @param list -
     * @param ohlcItem -
     * @return OHLCItem -
     */
    public static OHLCItem applyBackwardAdjust(OHLCItem ohlcItem, List<OHLCSubR> list, QuoteItem quoteItem) {
        if (ohlcItem == null || ohlcItem.datetime == null) {
            return null;
        }

        String tmpMarket = quoteItem.market;
        String tmpSubtype = quoteItem.subtype;
        OHLCItem newO = new OHLCItem();
        newO.openPrice = ohlcItem.openPrice;
        newO.highPrice = ohlcItem.highPrice;
        newO.lowPrice = ohlcItem.lowPrice;
        newO.closePrice = ohlcItem.closePrice;
        newO.datetime = ohlcItem.datetime;
        newO.tradeVolume = ohlcItem.tradeVolume;
        newO.averagePrice = ohlcItem.averagePrice;
        newO.change = ohlcItem.change;
        newO.changeRate = ohlcItem.changeRate;
        newO.reference_price = ohlcItem.reference_price;
        newO.transaction_price = ohlcItem.transaction_price;
        newO.time = ohlcItem.time;
        /*
         * 正著序；資料會從最早的除權息日開始處理，接著處理較新的除權息日..
         */
        for (int i = 0; i < list.size(); i++) {
            OHLCSubR r = list.get(i);
            String date = datePartOf(r.a);
            // Only strictly earlier bars are adjusted, the complement of the forward test, so a
            // bar dated exactly on an event is left out here.
            if (Long.valueOf(newO.datetime) < Long.valueOf(date)) {
                newO.openPrice = applyBackwardFactor(FormatUtility.formatPrice(newO.openPrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.highPrice = applyBackwardFactor(FormatUtility.formatPrice(newO.highPrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.lowPrice = applyBackwardFactor(FormatUtility.formatPrice(newO.lowPrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.closePrice = applyBackwardFactor(FormatUtility.formatPrice(newO.closePrice, tmpMarket, tmpSubtype), r, quoteItem);
                newO.reference_price = applyBackwardFactor(FormatUtility.formatPrice(newO.reference_price, tmpMarket, tmpSubtype), r, quoteItem);
            }
        }
        return newO;
    }

    private static String removeDashes(String date) {
        date = date.replaceAll("-", "");
        return date;
    }

    /*
     * 結果 = (價格 - (b - d * e)) / (1 + c + e)，再依小數位數放大後取整
     */
    private static String applyBackwardFactor(String price, OHLCSubR subResult, QuoteItem quoteItem) {
        double openPrice = 0;
        try {
            openPrice = FormatUtility.formatStringToDouble(price);
        } catch (Exception e) {
            return "0";
        }

        double volume = FormatUtility.formatStringToDouble(subResult.b);
        double raise_price = FormatUtility.formatStringToDouble(subResult.c);
        double allot_price = FormatUtility.formatStringToDouble(subResult.d);
        double stock_ratio = FormatUtility.formatStringToDouble(subResult.e);
        double raise_variable = volume - (allot_price * stock_ratio);
        // Inverse of the forward formula: with b=-2 and c, d, e zero, price 98 gives (98 - (-2)) /
        // 1 = 100, undoing the forward example.
        double result = (openPrice - raise_variable) / (raise_price + 1.0 + stock_ratio);
        // Uses the same power-of-ten scaling as the forward path, so 100 with a length of 2
        // returns "10000".
        return String.valueOf(Math.round(result * Math.pow(10, FormatUtility.getSuffixRetainLen2(quoteItem.market, quoteItem.subtype))));
    }
}

/*
 * Builds a price-adjusted copy of one OHLC bar from a list of per-event records that hold a cash
 * amount, share ratios, and an allotment price and ratio. adjustOHLC copies the bar, and
 * toSubRecords turns the input items into OHLCSubR records with zero defaults and a combined share
 * ratio. adjustPrice then applies each record dated at or before the bar to the open, high, low,
 * close and reference prices. formatPrices rounds those five prices once, at a precision chosen
 * from the quote's market and subtype.
 */
package com.drateto.core.parser;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.response.OHLCSubR;
import com.drateto.core.util.FormatUtility;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OhlcAdjuster {

    /**
     * Returns null when the bar or its datetime is missing. Otherwise it works on a new OHLCItem,
     * so the caller's bar is left unchanged; volume, average price, change and the other copied
     * fields pass through unadjusted.
     */
    public static OHLCItem adjustOHLC(OHLCItem originalOHLCItem, List<FQItem> fqItems, QuoteItem quoteItem) {
        if ((originalOHLCItem == null) || (originalOHLCItem.datetime == null))
            return null;
        OHLCItem result = new OHLCItem();
        result.openPrice = originalOHLCItem.openPrice;
        result.highPrice = originalOHLCItem.highPrice;
        result.lowPrice = originalOHLCItem.lowPrice;
        result.closePrice = originalOHLCItem.closePrice;
        result.datetime = originalOHLCItem.datetime;
        result.tradeVolume = originalOHLCItem.tradeVolume;
        result.averagePrice = originalOHLCItem.averagePrice;
        result.change = originalOHLCItem.change;
        result.changeRate = originalOHLCItem.changeRate;
        result.reference_price = originalOHLCItem.reference_price;
        result.transaction_price = originalOHLCItem.transaction_price;
        result.time = originalOHLCItem.time;
        CopyOnWriteArrayList<OHLCSubR> records = toSubRecords(fqItems);
        // Walks the records from last to first, and each qualifying record works on the output of
        // the one before, so the adjustments compound.
        for (int i = records.size() - 1; i >= 0; i--) {
            OHLCSubR record = records.get(i);
            String date = record.dateTime;
            // Both datetimes must parse as long, or a NumberFormatException escapes. A record
            // applies when its value is less than or equal to the bar's, so a record stamped 15
            // adjusts a bar stamped 20 but not one stamped 10.
            if (Long.valueOf(result.datetime) >= Long.valueOf(date)) {
                result.openPrice = adjustPrice(result.openPrice, record, quoteItem);
                result.highPrice = adjustPrice(result.highPrice, record, quoteItem);
                result.lowPrice = adjustPrice(result.lowPrice, record, quoteItem);
                result.closePrice = adjustPrice(result.closePrice, record, quoteItem);
                result.reference_price = adjustPrice(result.reference_price, record, quoteItem);
            }
        }
        // Rounding happens only here, after every record is applied, so intermediate results keep
        // full double precision.
        formatPrices(quoteItem, result);
        return result;
    }

    /**
     * Computes price * (1 + shareRatio + allotRatio) + (bonus - allotPrice * allotRatio) and
     * returns it unrounded through String.valueOf. For example, price 10 with shareRatio 0.5,
     * bonus 0.2 and no allotment gives 10 * 1.5 + 0.2 = 15.2.
     */
    private static String adjustPrice(String priceStr, OHLCSubR record, QuoteItem quoteItem) {
        double price = FormatUtility.formatStringToDouble(priceStr);

        double bonus = FormatUtility.formatStringToDouble(record.bonusAmount);
        double shareRatio = FormatUtility.formatStringToDouble(record.bonusRatio);

        double allotPrice = FormatUtility.formatStringToDouble(record.allotmentPrice);
        double allotRatio = FormatUtility.formatStringToDouble(record.allotmentProportion);

        return String.valueOf(price * (1 + shareRatio + allotRatio) + (bonus - allotPrice * allotRatio));
    }

    private static CopyOnWriteArrayList<OHLCSubR> toSubRecords(List<FQItem> fqItems) {
        CopyOnWriteArrayList<OHLCSubR> result = new CopyOnWriteArrayList<OHLCSubR>();
        // Null or empty input yields an empty list, so adjustOHLC changes the prices only by
        // formatting them.
        if (fqItems == null || fqItems.size() == 0)
            return result;
        for (int i = 0; i < fqItems.size(); i++) {
            OHLCSubR subR = new OHLCSubR();
            subR.dateTime = fqItems.get(i).dateTime;
            subR.bonusAmount = fqItems.get(i).bonusAmount == null ? "0" : fqItems.get(i).bonusAmount;
            // Null fields become "0", and the two proportions are parsed as float and summed, so
            // "0.5" and "0.25" give a share ratio of "0.75". A non-numeric proportion throws
            // NumberFormatException.
            subR.bonusRatio = Float.parseFloat(fqItems.get(i).bonusProportion == null ? "0" : fqItems.get(i).bonusProportion) + Float.parseFloat(fqItems.get(i).increaseProportion == null ? "0" : fqItems.get(i).increaseProportion) + "";
            subR.allotmentPrice = fqItems.get(i).allotmentPrice == null ? "0" : fqItems.get(i).allotmentPrice;
            subR.allotmentProportion = fqItems.get(i).allotmentProportion == null ? "0" : fqItems.get(i).allotmentProportion;
            result.add(subR);
        }
        return result;
    }

    private static void formatPrices(QuoteItem quoteItem, OHLCItem item) {
        // quoteItem must be non-null here, because its market and subtype pick the retain length
        // passed to FormatUtility.format.
        int suffixRetainLength = FormatUtility.getSuffixRetainLen(quoteItem.market, quoteItem.subtype);
        item.openPrice = FormatUtility.format(item.openPrice, suffixRetainLength);
        item.lowPrice = FormatUtility.format(item.lowPrice, suffixRetainLength);
        item.highPrice = FormatUtility.format(item.highPrice, suffixRetainLength);
        item.closePrice = FormatUtility.format(item.closePrice, suffixRetainLength);
        item.reference_price = FormatUtility.format(item.reference_price, suffixRetainLength);
    }
}

/*
 * Parses quote text into UKQuoteItem objects. The text is split into records and each record into
 * columns using the Delimiters separators. Each column is routed by position through columnNames
 * to its item field. Some fields are Base93-decoded, and one holds embedded JSON. After all
 * columns of a record are assigned, formatColumnValue runs, and then the item is added to the
 * response list.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.bean.UKQuoteItem;
import com.drateto.core.response.UKQuoteResponse;
import com.drateto.util.Base93;

import java.util.ArrayList;

import org.json.JSONObject;

public class UKQuoteParser {

    /**
     * Position here equals column position in a record; columns past index 30 are ignored, and a
     * short record leaves its later fields unset.
     */
    public static final String[] columnNames = new String[]{
            "code", // 0
            "name", // 1
            "datetime", // 2
            "subtype", // 3
            "openPrice", // 4
            "lastPrice", // 5
            "averageValue", // 6
            "volume", // 7
            "amount", // 8
            "key29", // 9
            "transactionNumber", // 10
            "closeBuyPrice", // 11
            "closeSellPrice", // 12
            "highPriceDayAuto", // 13
            "lowPriceDayAuto", // 14
            "highPriceDayNonAuto", // 15
            "lowPriceDayNonAuto", // 16
            "highPriceYearAuto", // 17
            "highPriceTimeYearAuto", // 18
            "lowPriceYearAuto", // 19
            "lowPriceTimeYearAuto", // 20
            "highPriceYearNonAuto", // 21
            "highPriceTimeYearNonAuto", // 22
            "lowPriceYearNonAuto", // 23
            "lowPriceTimeYearNonAuto", // 24
            "currency", // 25
            "listingDate", // 26
            "conversionBase", // 27
            "securitiesConversionBase", // 28
            "subjectClosingReferencePrice", // 29
            "premium" // 30
    };

    public UKQuoteResponse parseUKQuoteResponse(String records) {
        UKQuoteResponse response = new UKQuoteResponse();

        // For null or empty input, ukQuoteItems is left as UKQuoteResponse creates it.
        if (!TextUtils.isEmpty(records)) {
            // String.split takes a regular expression and drops trailing empty strings, so
            // trailing empty records or columns never appear.
            String[] recordArr = records.split(Delimiters.RECORD_SEPARATOR);
            response.ukQuoteItems = new ArrayList<>();
            for (String record : recordArr) {
                // Empty records, such as those produced by a leading separator or by two
                // separators in a row, are skipped without creating an item.
                if (!TextUtils.isEmpty(record)) {
                    String[] columns = record.split(Delimiters.FIELD_SEPARATOR);
                    if (columns != null) {
                        UKQuoteItem uq = new UKQuoteItem();

                        // Bounded by both arrays, so a record with 10 columns processes only
                        // indices 0 to 9, and extra columns cannot overrun columnNames.
                        int len = Math.min(columns.length, columnNames.length);
                        for (int i = 0; i < len; ++i) {
                            String col = columns[i];
                            // Dispatches on the name, not the index, so renaming an entry in
                            // columnNames without changing its case label sends that column to
                            // default, where it is dropped.
                            switch (columnNames[i]) {
                                case "name":
                                    uq.name = col;
                                    break;
                                case "code":
                                    uq.code = col;
                                    break;
                                case "datetime":
                                    // The Base93-decoded columns are datetime, openPrice,
                                    // lastPrice, volume, amount, averageValue, listingDate,
                                    // conversionBase and securitiesConversionBase; every other
                                    // column is stored as received.
                                    uq.datetime = Base93.getDecodeNumber(col);
                                    break;
                                case "subtype":
                                    uq.subtype = col;
                                    break;
                                case "openPrice":
                                    uq.openPrice = Base93.getDecodeNumber(col);
                                    break;
                                case "lastPrice":
                                    uq.lastPrice = Base93.getDecodeNumber(col);
                                    break;
                                case "volume":
                                    uq.volume = Base93.getDecodeNumber(col);
                                    break;
                                case "amount":
                                    uq.amount = Base93.getDecodeNumber(col);
                                    break;
                                case "transactionNumber":
                                    uq.transactionNumber = col;
                                    break;
                                case "closeBuyPrice":
                                    uq.closeBuyPrice = col;
                                    break;
                                case "closeSellPrice":
                                    uq.closeSellPrice = col;
                                    break;
                                case "highPriceDayAuto":
                                    uq.highPriceDayAuto = col;
                                    break;
                                case "lowPriceDayAuto":
                                    uq.lowPriceDayAuto = col;
                                    break;
                                case "highPriceDayNonAuto":
                                    uq.highPriceDayNonAuto = col;
                                    break;
                                case "lowPriceDayNonAuto":
                                    uq.lowPriceDayNonAuto = col;
                                    break;
                                case "highPriceYearAuto":
                                    uq.highPriceYearAuto = col;
                                    break;
                                case "highPriceTimeYearAuto":
                                    uq.highPriceTimeYearAuto = col;
                                    break;
                                case "lowPriceYearAuto":
                                    uq.lowPriceYearAuto = col;
                                    break;
                                case "lowPriceTimeYearAuto":
                                    uq.lowPriceTimeYearAuto = col;
                                    break;
                                case "highPriceYearNonAuto":
                                    uq.highPriceYearNonAuto = col;
                                    break;
                                case "highPriceTimeYearNonAuto":
                                    uq.highPriceTimeYearNonAuto = col;
                                    break;
                                case "lowPriceYearNonAuto":
                                    uq.lowPriceYearNonAuto = col;
                                    break;
                                case "lowPriceTimeYearNonAuto":
                                    uq.lowPriceTimeYearNonAuto = col;
                                    break;
                                case "averageValue":
                                    uq.averageValue = Base93.getDecodeNumber(col);
                                    break;
                                case "currency":
                                    uq.currency = col;
                                    break;
                                case "key29":
                                    // This column carries a JSON object whose keys st, cdr, gdr,
                                    // hltc and hltn map to subtypes, CDR, GDR, stockCode and
                                    // stockName; optString gives "" for an absent key.
                                    if(!TextUtils.isEmpty(col)){
                                        try {
                                            JSONObject object = new JSONObject(col);
                                            uq.subtypes = object.optString("st");
                                            uq.CDR = object.optString("cdr");
                                            uq.GDR = object.optString("gdr");
                                            uq.stockCode = object.optString("hltc");
                                            uq.stockName = object.optString("hltn");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "listingDate":
                                    uq.listingDate = Base93.getDecodeNumber(col);
                                    break;
                                case "conversionBase":
                                    uq.conversionBase = Base93.getDecodeNumber(col);
                                    break;
                                case "securitiesConversionBase":
                                    uq.securitiesConversionBase = Base93.getDecodeNumber(col);
                                    break;
                                case "subjectClosingReferencePrice":
                                    uq.subjectClosingReferencePrice = col;
                                    break;
                                case "premium":
                                    uq.premium = col;
                                default:
                                    // do nothing
                                    break;
                            }
                        }
                        // Runs after every column has been assigned, so it sees the whole record.
                        uq.formatColumnValue();
                        response.ukQuoteItems.add(uq);
                    }
                }
            }
        }

        return response;
    }
}

/*
 * Turns a chart JSON payload into a ChartResponse: the top-level "time" value becomes mainTime,
 * and each row of the "line" array becomes an OHLCItem whose columns are matched by position to
 * chartKeys and formatted through the inherited price, volume and integer helpers. Once every row
 * is collected, the cff flag decides whether ChartDataParser builds a one-day or five-day day list
 * from the filled response. buildFieldList emits the same keys as a comma-separated string, so
 * both methods share one column order.
 */
package com.drateto.core.parser;

import com.drateto.core.OHLCItem;
import com.drateto.core.disklrucache.Logger;
import com.drateto.core.response.ChartResponse;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartParser extends BasePriceFormatter {
    // Column order of each "line" entry
    private String[] chartKeys = {"time", "open", "high",
            "low", "price", "avg",
            "volume", "amount", "openInterest",
            "prev_close"};

    /**
     * Any exception, including malformed JSON, is logged and the response is returned with
     * whatever had been filled so far; when "line" is absent or empty, historyItems and dayList
     * are left unassigned.
     */
    public ChartResponse parseChart(String result, String cff, String market, String stock, String reference_price) {
        ChartResponse response = new ChartResponse();
        try {
            JSONObject jsonObject = new JSONObject(result);
            //主數據
            String time = jsonObject.optString(chartKeys[0]);
            response.mainTime = time;
            JSONArray historyArray = jsonObject.optJSONArray("line");
            if (historyArray != null && historyArray.length() > 0) {
                response.historyItems = new CopyOnWriteArrayList<>();
                for (int partItem = 0; partItem < historyArray.length(); partItem++) {
                    OHLCItem ohlcItem = new OHLCItem();
                    JSONArray itemArray = historyArray.optJSONArray(partItem);
                    // Column i is read as chartKeys[i], so a row shorter than ten entries leaves
                    // the later fields unset.
                    for (int itemPart = 0; itemPart < itemArray.length(); itemPart++) {
                        String content = itemArray.optString(itemPart);
                        switch (chartKeys[itemPart]) {
                            case "time":
                                try {
                                    // For a 12-character value, datetime is the whole string and
                                    // time its last four characters; a value shorter than 12
                                    // throws here before time is set, so both stay unset while the
                                    // other columns are still parsed.
                                    ohlcItem.datetime = content.substring(0, 12);
                                    ohlcItem.time = content.substring(8);
                                } catch (Exception e) {
                                    Logger.printStackTrace(e);
                                }
                                break;
                            case "open":
                                ohlcItem.openPrice = formatCffPrice(content, market, stock);
                                break;
                            case "high":
                                ohlcItem.highPrice = formatCffPrice(content, market, stock);
                                break;
                            case "low":
                                ohlcItem.lowPrice = formatCffPrice(content, market, stock);
                                break;
                            case "price":
                                ohlcItem.closePrice = formatCffPrice(content, market, stock);
                                break;
                            case "avg":
                                ohlcItem.averagePrice = formatCffPrice(content, market, stock);
                                break;
                            case "volume":
                                ohlcItem.tradeVolume = formatCffVolume(content, market, stock);
                                break;
                            case "amount":
                                // The amount column is kept as the raw string, without any
                                // formatting.
                                ohlcItem.transaction_price = content;
                                break;
                            case "openInterest":
                                ohlcItem.openInterest = formatToInteger(content);
                                break;
                            case "prev_close":
                                ohlcItem.reference_price = formatCffPrice(content, market, stock);
                        }
                    }
                    response.historyItems.add(ohlcItem);
                }
                // The day list is built only after all rows are added, because buildDayList
                // receives the response itself; cff values other than "0" and "-4" leave dayList
                // unset, and a null cff throws into the outer catch with historyItems already
                // filled.
                if (cff.equalsIgnoreCase("0")) {
                    response.dayList = ChartDataParser.buildDayList(market, stock, response, "ChartTypeOneDay");
                } else if (cff.equalsIgnoreCase("-4")) {
                    response.dayList = ChartDataParser.buildDayList(market, stock, response, "ChartTypeFiveDay");
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
    }

    /**
     * Produces "time,open,high,low,price,avg,volume,amount,openInterest,prev_close", with no
     * trailing comma, because the separator is skipped at the last index.
     */
    public String buildFieldList() {
        StringBuilder builder = new StringBuilder();
        int size = chartKeys.length, last = size - 1;
        for (int i = 0; i < size; i++) {
            builder.append(chartKeys[i]).append(i == last ? "" : ",");
        }
        return builder.toString();
    }
}

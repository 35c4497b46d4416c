/*
 * Turns kline responses into OHLCResponse objects that hold lists of OHLCItem. parseKline and
 * parseKlineFiltered read a JSON object whose kline array holds one array per bar, and each of the
 * two uses its own column order; the filtered one keeps only rows whose first eight characters
 * match a given date. parseByPeriod and parsePeriodFormatted take delimited text instead: they
 * pick a key array by period name, split the text into rows and fields, Base93-decode each field
 * and store it under the key at the same position. The formatted path runs prices through
 * FormatUtility.formatPrice, while the raw path stores the decoded numbers as they are.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.OHLCItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.OHLCResponse;
import com.drateto.core.util.FormatUtility;
import com.drateto.util.Base93;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OHLCParser2 {

    static private String TAG = "s";

    /**
     * Position i in a delimited row is stored under keys[i]; the ten period arrays list the same
     * keys in the same order, so every period shares one column layout.
     */
    private static final String dayKeys[] = {"datetime", "none",//第二個欄位為時分
                                             "openPrice", "highPrice", "lowPrice", "closePrice",
                                             "tradeVolume", "reference_price", "transaction_price",
                                             "fp_volume", "fp_amount"};
    private static final String weekKeys[] = {"datetime", "none",//第二個欄位為時分
                                              "openPrice", "highPrice", "lowPrice", "closePrice",
                                              "tradeVolume", "reference_price", "transaction_price",
                                              "fp_volume", "fp_amount"};
    private static final String monthKeys[] = {"datetime", "none",//第二個欄位為時分
                                               "openPrice", "highPrice", "lowPrice", "closePrice",
                                               "tradeVolume", "reference_price", "transaction_price",
                                               "fp_volume", "fp_amount"};
    private static final String yearKeys[] = {"datetime", "none",//第二個欄位為時分
                                              "openPrice", "highPrice", "lowPrice", "closePrice",
                                              "tradeVolume", "reference_price", "transaction_price",
                                              "fp_volume", "fp_amount"};
    private static final String m1Keys[] = {"datetime", "none",//第二個欄位為時分
                                            "openPrice", "highPrice", "lowPrice", "closePrice",
                                            "tradeVolume", "reference_price", "transaction_price",
                                            "fp_volume", "fp_amount"};
    private static final String m5Keys[] = {"datetime", "none",//第二個欄位為時分
                                            "openPrice", "highPrice", "lowPrice", "closePrice",
                                            "tradeVolume", "reference_price", "transaction_price",
                                            "fp_volume", "fp_amount"};
    private static final String m15Keys[] = {"datetime", "none",//第二個欄位為時分
                                             "openPrice", "highPrice", "lowPrice", "closePrice",
                                             "tradeVolume", "reference_price", "transaction_price",
                                             "fp_volume", "fp_amount"};
    private static final String m30Keys[] = {"datetime", "none",//第二個欄位為時分
                                             "openPrice", "highPrice", "lowPrice", "closePrice",
                                             "tradeVolume", "reference_price", "transaction_price",
                                             "fp_volume", "fp_amount"};
    private static final String m60Keys[] = {"datetime", "none",//第二個欄位為時分
                                             "openPrice", "highPrice", "lowPrice", "closePrice",
                                             "tradeVolume", "reference_price", "transaction_price",
                                             "fp_volume", "fp_amount"};
    private static final String m120Keys[] = {"datetime", "none",//第二個欄位為時分
                                              "openPrice", "highPrice", "lowPrice", "closePrice",
                                              "tradeVolume", "reference_price", "transaction_price",
                                              "fp_volume", "fp_amount"};

    public static OHLCResponse parseKline(String response, String market, String subtype) {
        OHLCResponse ohlcResponse = new OHLCResponse();
        // historyItems is set before the empty check, so callers get an empty list rather than
        // null from this method.
        ohlcResponse.historyItems = new CopyOnWriteArrayList<OHLCItem>();
        // Rows are gathered in a plain ArrayList and copied into the CopyOnWriteArrayList once at
        // the end, because each add on a CopyOnWriteArrayList copies its whole backing array.
        List<OHLCItem> list = new ArrayList<OHLCItem>();
        if (response == null || response.length() == 0) {
            return ohlcResponse;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            ohlcResponse.code = jsonObject.optString("code");
            ohlcResponse.total = jsonObject.optInt("total");
            ohlcResponse.begin = jsonObject.optLong("begin");
            ohlcResponse.end = jsonObject.optLong("end");

            JSONArray klineArray = jsonObject.optJSONArray("kline");

            // A missing kline array yields an empty list, while code, total, begin and end are
            // still filled.
            for (int i = 0; klineArray != null && i < klineArray.length(); i++) {
                OHLCItem item = new OHLCItem();
                // getJSONArray throws JSONException when an element is not an array, which ends
                // the loop; rows already parsed are kept because the list is copied after the
                // catch.
                JSONArray klineItemArray = klineArray.getJSONArray(i);
                if (klineItemArray == null || klineItemArray.length() == 0) {
                    continue;
                }
                String tmpTime = klineItemArray.optString(0);
                // Splits a combined stamp by length: a 14-character value gives 8 characters to
                // datetime and characters 8 to 14 to time, a 12-character value fills only
                // datetime, and 8 characters or fewer go whole into datetime with time left unset.
                if (!TextUtils.isEmpty(tmpTime) && tmpTime.length() > 8) {
                    item.datetime = tmpTime.substring(0, 8);
                    if (tmpTime.length() >= 14) {
                        item.time = tmpTime.substring(8, 14);
                    }
                } else {
                    item.datetime = tmpTime;
                }
                // JSON columns are 1 to 4 for open, high, low and close, 5 volume, 6
                // transaction_price, 7 reference_price, 8 fp_volume and 9 fp_amount; optString
                // returns an empty string for a missing index.
                item.openPrice = klineItemArray.optString(1);
                item.highPrice = klineItemArray.optString(2);
                item.lowPrice = klineItemArray.optString(3);
                item.closePrice = klineItemArray.optString(4);
                // Volumes are always formatted here with market and subtype, unlike the delimited
                // paths, which skip formatting when either of them is empty.
                item.tradeVolume = FormatUtility.formatVolumeRowData(klineItemArray.optString(5), market, subtype);
                item.transaction_price = klineItemArray.optString(6);
                item.reference_price = klineItemArray.optString(7);
                item.fp_volume = FormatUtility.formatVolumeRowData(klineItemArray.optString(8), market, subtype);
                item.fp_amount = klineItemArray.optString(9);
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ohlcResponse.historyItems.addAll(list);
        return ohlcResponse;
    }

    /**
     * 解析K線資料，只保留指定日期(或日期不足8碼)的資料
     * @param date
     * @param response
     * @param market
     * @param subtype
     * @return
     */
    public static OHLCResponse parseKlineFiltered(String date, String response, String market, String subtype) {
        OHLCResponse ohlcResponse = new OHLCResponse();
        ohlcResponse.historyItems = new CopyOnWriteArrayList<OHLCItem>();
        List<OHLCItem> list = new ArrayList<OHLCItem>();
        if (response == null || response.length() == 0) {
            return ohlcResponse;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            ohlcResponse.code = jsonObject.optString("code");
            ohlcResponse.total = jsonObject.optInt("total");
            ohlcResponse.begin = jsonObject.optLong("begin");
            ohlcResponse.end = jsonObject.optLong("end");

            JSONArray klineArray = jsonObject.optJSONArray("kline");

            for (int i = 0; klineArray != null && i < klineArray.length(); i++) {
                OHLCItem item = new OHLCItem();
                JSONArray klineItemArray = klineArray.getJSONArray(i);
                if (klineItemArray == null || klineItemArray.length() == 0) {
                    continue;
                }
                // Unlike parseKline, the whole first column is kept in datetime and no time is
                // split out.
                item.datetime = klineItemArray.optString(0);
                // A row is skipped only when its stamp has at least eight characters and those
                // differ from date; shorter stamps always pass, and a null date rejects every row
                // of eight or more characters.
                if (item.datetime.length() >= 8 && !item.datetime.substring(0, 8).equals(date)) {
                    continue;
                }
                // This response uses a shorter layout, with 1 close, 2 volume, 3 averagePrice and
                // 4 reference_price; open, high, low and transaction_price stay unset.
                item.closePrice = klineItemArray.optString(1);
                item.tradeVolume = FormatUtility.formatVolumeRowData(klineItemArray.optString(2), market, subtype);
                item.averagePrice = klineItemArray.optString(3);
                item.reference_price = klineItemArray.optString(4);
                list.add(item);
            }
        } catch (JSONException e) {
            L.printStackTrace(e);
        }
        ohlcResponse.historyItems.addAll(list);
        return ohlcResponse;
    }

    /**
     * 需要格式化資料的版本
     * @param keys
     * @param response
     * @param market
     * @param subtype
     * @return
     */
    private static OHLCResponse parseRows(final String period, final String keys[], String response, String market, String subtype) {
        OHLCResponse ohlcResponse = new OHLCResponse();
        ohlcResponse.historyItems = new CopyOnWriteArrayList<OHLCItem>();

        if (response == null || response.length() == 0) {
            return ohlcResponse;
        }

        // String.split drops trailing empty strings, so a response made only of separators yields
        // no rows and an empty list.
        final String rows[] = response.split(Delimiters.RECORD_SEPARATOR);
        if (rows.length > 0) {
            for (String row : rows) {
                final OHLCItem item = new OHLCItem();
                /* 所有欄位均在底下迴圈處理 */
                String columns[] = row.split(Delimiters.FIELD_SEPARATOR);
                // Columns beyond the key array are ignored and missing trailing columns leave
                // their fields unset, so rows of different widths are all accepted.
                int minCnt = Math.min(columns.length, keys.length);

                for (int i = 0; i < minCnt; i++) {
                    fillFormattedField(period, keys[i], item, columns[i], market, subtype);
                }

                // Every row adds an item, including one built from fewer columns than there are
                // keys.
                ohlcResponse.historyItems.add(item);
            }
        }
        return ohlcResponse;
    }

    private static void fillFormattedField(final String period, final String key, OHLCItem item, final String column, final String market, final String subtype) {
        // Every column is Base93-decoded before its key decides where it goes, datetime and time
        // included.
        final String number = Base93.getDecodeNumber(column);

        if (key.equals("datetime")) {
            item.datetime = number;
        } else if (key.equals("openPrice")) {
            item.openPrice = FormatUtility.formatPrice(number, market, subtype);
        } else if (key.equals("highPrice")) {
            item.highPrice = FormatUtility.formatPrice(number, market, subtype);
        } else if (key.equals("lowPrice")) {
            item.lowPrice = FormatUtility.formatPrice(number, market, subtype);
        } else if (key.equals("closePrice")) {
            item.closePrice = FormatUtility.formatPrice(number, market, subtype);
        } else if (key.equals("tradeVolume")) {
            // Volume formatting needs both market and subtype; if either is empty or null, the
            // decoded number is stored as is.
            if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                item.tradeVolume = FormatUtility.formatVolumeRowData(number, market, subtype);
            } else {
                item.tradeVolume = number;
            }
        } else if (key.equals("reference_price")) {
            item.reference_price = FormatUtility.formatPrice(number, market, subtype);
        } else if (key.equals("transaction_price")) {
            item.transaction_price = number;
        } else if (key.equals("fp_volume")) {
            if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                item.fp_volume = FormatUtility.formatVolumeRowData(number, market, subtype);
            } else {
                item.fp_volume = number;
            }
        } else if (key.equals("fp_amount")) {
            item.fp_amount = number;
        } else if (key.equals("none")) {//小時分
            // A five-character time gets a leading zero to reach six characters, e.g. "93000"
            // becomes "093000"; any other length, and null, is stored unchanged.
            if (number != null && number.length() == 5) {
                item.time = "0" + number;
            } else {
                item.time = number;
            }
        }
    }

    /**
     * 價格不格式化的版本
     * @param period -
     * @param response -
     * @param market -
     * @param subtype -
     * @return OHLCResponse -
     */
    public static OHLCResponse parseByPeriod(final String period, String response, String market, String subtype) {
        // Period names are matched by exact string equality. Any unknown period returns a bare
        // OHLCResponse without a history list set here.
        if (period.equals("dayk")) {
            return parseRawRows(period, dayKeys, response, market, subtype);
        } else if (period.equals("weekk")) {
            return parseRawRows(period, weekKeys, response, market, subtype);
        } else if (period.equals("monthk")) {
            return parseRawRows(period, monthKeys, response, market, subtype);
        } else if (period.equals("yeark")) {
            return parseRawRows(period, yearKeys, response, market, subtype);
        } else if (period.equals("m1")) {
            return parseRawRows(period, m1Keys, response, market, subtype);
        } else if (period.equals("m5")) {
            return parseRawRows(period, m5Keys, response, market, subtype);
        } else if (period.equals("m15")) {
            return parseRawRows(period, m15Keys, response, market, subtype);
        } else if (period.equals("m30")) {
            return parseRawRows(period, m30Keys, response, market, subtype);
        } else if (period.equals("m60")) {
            return parseRawRows(period, m60Keys, response, market, subtype);
        } else if (period.equals("m120")) {
            return parseRawRows(period, m120Keys, response, market, subtype);
        }
        return new OHLCResponse();
    }

    /**
     * Row and column handling is the same as in parseRows; only the per-field step differs.
     */
    private static OHLCResponse parseRawRows(final String period, final String keys[], String response, String market, String subtype) {
        OHLCResponse ohlcResponse = new OHLCResponse();
        ohlcResponse.historyItems = new CopyOnWriteArrayList<OHLCItem>();

        if (response == null || response.length() == 0) {
            return ohlcResponse;
        }

        final String rows[] = response.split(Delimiters.RECORD_SEPARATOR);
        if (rows.length > 0) {
            for (String row : rows) {
                final OHLCItem item = new OHLCItem();
                /* 所有欄位均在底下迴圈處理 */
                String columns[] = row.split(Delimiters.FIELD_SEPARATOR);
                int minCnt = Math.min(columns.length, keys.length);

                for (int i = 0; i < minCnt; i++) {
                    fillRawField(period, keys[i], item, columns[i], market, subtype);
                }

                ohlcResponse.historyItems.add(item);
            }
        }
        return ohlcResponse;
    }

    private static void fillRawField(final String period, final String key, OHLCItem item, final String column, final String market, final String subtype) {
        // Values are stored without formatPrice, so prices stay as the decoded number strings.
        final String number = Base93.getDecodeNumber(column);

        if (key.equals("datetime")) {
            item.datetime = number;
        } else if (key.equals("openPrice")) {
            item.openPrice = number;
        } else if (key.equals("highPrice")) {
            item.highPrice = number;
        } else if (key.equals("lowPrice")) {
            item.lowPrice = number;
        } else if (key.equals("closePrice")) {
            item.closePrice = number;
        } else if (key.equals("tradeVolume")) {
            if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(subtype)) {
                item.tradeVolume = FormatUtility.formatVolumeRowData(number, market, subtype);
            } else {
                item.tradeVolume = number;
            }
        } else if (key.equals("reference_price")) {
            item.reference_price = number;
        } else if (key.equals("transaction_price")) {
            item.transaction_price = number;
        } else if (key.equals("none")) {//小時分
            if (number != null && number.length() == 5) {
                item.time = "0" + number;
            } else {
                item.time = number;
            }
        }
    }

    /**
     * 需要格式化資料的版本
     * @param period -
     * @param response -
     * @param market -
     * @param subtype -
     * @return OHLCResponse -
     */
    public static OHLCResponse parsePeriodFormatted(final String period, String response, String market, String subtype) {
        // Picks the same key arrays as parseByPeriod but routes to parseRows, so prices are
        // formatted; the period string itself does not change how fields are read.
        if (period.equals("dayk")) {
            return parseRows(period, dayKeys, response, market, subtype);
        } else if (period.equals("weekk")) {
            return parseRows(period, weekKeys, response, market, subtype);
        } else if (period.equals("monthk")) {
            return parseRows(period, monthKeys, response, market, subtype);
        } else if (period.equals("yeark")) {
            return parseRows(period, yearKeys, response, market, subtype);
        } else if (period.equals("m1")) {
            return parseRows(period, m1Keys, response, market, subtype);
        } else if (period.equals("m5")) {
            return parseRows(period, m5Keys, response, market, subtype);
        } else if (period.equals("m15")) {
            return parseRows(period, m15Keys, response, market, subtype);
        } else if (period.equals("m30")) {
            return parseRows(period, m30Keys, response, market, subtype);
        } else if (period.equals("m60")) {
            return parseRows(period, m60Keys, response, market, subtype);
        } else if (period.equals("m120")) {
            return parseRows(period, m120Keys, response, market, subtype);
        }
        // A period outside the ten names leaves historyItems unassigned here, whereas an empty
        // response on a known period gets an empty list.
        return new OHLCResponse();
    }
}

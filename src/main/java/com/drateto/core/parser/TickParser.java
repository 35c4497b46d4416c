/*
 * Parses a JSON tick response in one of two shapes: a list of TickItem beans or a string matrix.
 * Both read the "trd1" array of rows and walk it from last to first. Each row's columns are mapped
 * by position through tickFields. The "begin" and "end" values are joined into headerParams, and
 * "code" is copied. Any exception is logged, and the partly filled response is still returned.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.bean.TickItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.QuoteDetailResponse;
import com.drateto.core.response.TickResponse;
import com.drateto.core.util.FormatUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TickParser {

    /**
     * Column order within each row; a row with more than four columns makes tickFields[column]
     * throw, which the per-row catch handles.
     */
    private String[] tickFields = new String[]{
            "time",
            "price",
            "volume",
            "sign"
    };

    public TickResponse parseTickResponse(String jsonStr, String[] params, String marketInfo) {
        TickResponse tickResponse = new TickResponse();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optJSONArray yields null when "trd1" is absent, so array.length() throws and the
            // outer catch returns a response with no items and no code.
            JSONArray array = jsonObject.optJSONArray("trd1");
            tickResponse.headerParams = jsonObject.optString("begin") + "," + jsonObject.optString("end");

            int length = array.length();
            tickResponse.tickItems = new ArrayList<>();
            // Walks backwards, so tickItems holds the rows in reverse of their JSON order.
            for (int i = length - 1; i >= 0; i--) {
                TickItem ti = new TickItem();
                // a malformed row is logged, its item is still added
                try {
                    JSONArray row = array.getJSONArray(i);
                    int columnCount = row.length();
                    for (int column = 0; column < columnCount; column++) {
                        String value = row.optString(column);
                        switch (tickFields[column]) {
                            case "time":
                                // A five-character time gains a leading zero and then two trailing
                                // zeros; for example "93000" becomes "093000" and then "09300000",
                                // while "143005" becomes "14300500".
                                if(!TextUtils.isEmpty(value)&&value.length()==5){
                                    value="0"+value;
                                }
                                if(!TextUtils.isEmpty(value)) value += "00";
                                ti.setTransactionTime(value);
                                break;
                            case "price":
                                // Price text is reformatted by FormatUtility using the "cff" tag
                                // and the caller's marketInfo.
                                ti.setTransactionPrice(FormatUtility.formatCffPriceByMarketInfo(value, "cff", marketInfo));
                                break;
                            case "volume":
                                ti.setSingleVolume(value);
                                break;
                            case "sign":
                                ti.setTransactionStatus(value);
                                break;
                        }
                    }
                } catch (Exception e) {
                    L.printStackTrace(e);
                }

                tickResponse.tickItems.add(ti);
            }

            // Read only after every row is handled, so an exception outside the per-row try leaves
            // code unset.
            tickResponse.code = jsonObject.optString("code");
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        return tickResponse;
    }

    /**
     * Builds the same rows as a matrix: each row gets slot 0 sign, 1 time, 4 volume and 5 price,
     * and the other slots stay null. Unlike parseTickResponse, the time is stored without padding.
     */
    public QuoteDetailResponse parseQuoteDetailResponse(String jsonStr, String[] params, String marketInfo) {
        QuoteDetailResponse tickResponse = new QuoteDetailResponse();

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray array = jsonObject.optJSONArray("trd1");
            tickResponse.headerParams = jsonObject.optString("begin") + "," + jsonObject.optString("end");

            int length = array.length();
            tickResponse.tickItems = new String[length][7];
            // i fills the matrix from the top while k reads JSON rows from the end; with 3 rows, i
            // = 0, 1, 2 reads k = 2, 1, 0.
            for (int i = 0, k = length - 1; i < length; i++, k--) {
                // a malformed row is logged and parsing goes on with the next one
                try {
                    JSONArray row = array.getJSONArray(k);
                    int columnCount = row.length();
                    for (int column = 0; column < columnCount; column++) {
                        String value = row.optString(column);
                        switch (tickFields[column]) {
                            case "time":
                                tickResponse.tickItems[i][1] = value;
                                break;
                            case "price":
                                tickResponse.tickItems[i][5] = FormatUtility.formatCffPriceByMarketInfo(value, "cff", marketInfo);
                                break;
                            case "volume":
                                tickResponse.tickItems[i][4] = value;
                                break;
                            case "sign":
                                tickResponse.tickItems[i][0] = value;
                                break;
                        }
                    }
                } catch (Exception e) {
                    L.printStackTrace(e);
                }
            }

            tickResponse.code = jsonObject.optString("code");
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        return tickResponse;
    }
}

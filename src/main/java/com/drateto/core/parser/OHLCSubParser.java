/*
 * Parses two JSON shapes of price-adjustment events. parseSubResponse reads an "fq" array of
 * objects into OHLCSubR records with fields a to e, the list that OHLCAdjuster consumes.
 * parseFqResponse reads an "fq" array of arrays, each holding a date, two values and a type code,
 * and merges entries that share a normalised date into one FQItem per date.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.disklrucache.L;
import com.drateto.core.response.OHLCSubR;
import com.drateto.core.response.OHLCSubResponse;
import com.drateto.core.response.OHLCSubResponseV2;
import com.drateto.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OHLCSubParser {
    /**
     * 解析除權息價格調整的JSON
     * @param response
     * @return OHLCSubResponse -
     */
    public static OHLCSubResponse parseSubResponse(String response) {
        OHLCSubResponse ohlcSubResponse = new OHLCSubResponse();
        // An empty or null response returns an object whose s and fq are both left unset.
        if (TextUtils.isEmpty(response)) {
            return ohlcSubResponse;
        }
        CopyOnWriteArrayList<OHLCSubR> subRList = new CopyOnWriteArrayList<OHLCSubR>();
        try {
            JSONObject resultJO = new JSONObject(response);
            // "s" and "fq" are required: if either is missing, getString or getJSONArray throws,
            // and after the catch fq is an empty list.
            ohlcSubResponse.s = resultJO.getString("s");
            JSONArray fqArray = resultJO.getJSONArray("fq");
            for (int i = 0; i < fqArray.length(); i++) {
                OHLCSubR ohlcSubR = new OHLCSubR();
                JSONObject fqObj = fqArray.getJSONObject(i);
                // Missing keys default to "0", so the adjuster's formulas treat an absent
                // component as zero.
                ohlcSubR.a = fqObj.optString("a", "0");
                ohlcSubR.b = fqObj.optString("b", "0");
                ohlcSubR.c = fqObj.optString("c", "0");
                ohlcSubR.d = fqObj.optString("d", "0");
                ohlcSubR.e = fqObj.optString("e", "0");
                subRList.add(ohlcSubR);
            }
        } catch (JSONException e) {
            L.printStackTrace(e);
        }
        // Assigned after the catch, so events parsed before a malformed element are kept.
        ohlcSubResponse.fq = subRList;
        return ohlcSubResponse;
    }

    /**
     * 解析除權息價格調整的JSON，同一日期的資料合併為一筆
     * @param response -
     * @return OHLCSubResponse -
     */
    public static OHLCSubResponseV2 parseFqResponse(String response) {
        // There is no empty check here; an empty string fails to parse, and after the catch the fq
        // list is empty.
        OHLCSubResponseV2 ohlcSubResponse = new OHLCSubResponseV2();
        CopyOnWriteArrayList<FQItem> fqList = new CopyOnWriteArrayList<>();
        try {
            JSONObject resultJO = new JSONObject(response);
            ohlcSubResponse.stockCode = resultJO.getString("s");
            JSONArray fqArray = resultJO.getJSONArray("fq");
            // Indexes items by normalised date so repeated dates reuse one item, while fqList
            // keeps the order in which each date first appears.
            Map<String, FQItem> map = new HashMap<>();
            for (int i = 0; i < fqArray.length(); i++) {
                JSONArray fq = fqArray.getJSONArray(i);
                String datetime = StringUtil.handleFqDateTime(fq.optString(0));
                // Each entry is read as index 0 date, 1 and 2 values, and 3 type code; missing
                // indexes give empty strings.
                String type = fq.optString(3);
                String volume1 = fq.optString(1);
                String volume2 = fq.optString(2);
                FQItem item = map.get(datetime);
                if (item == null) {
                    item = new FQItem();
                    fqList.add(item);
                }
                item.dateTime = datetime;
                // Codes 01 and 02 read the second value, 03 and 04 read both, and 05 reads the
                // first; an unknown code still leaves a date-only item, and a repeated code on the
                // same date overwrites the earlier value.
                if (type.equals("05")) {
                    // 現金股利
                    item.bonusAmount = volume1;
                } else if (type.equals("04")) {
                    // 配股
                    item.allotmentPrice = volume1;
                    item.allotmentProportion = volume2;
                } else if (type.equals("03")) {
                    // 現金增資
                    item.increasePrice = volume1;
                    item.increaseVolume = volume2;
                } else if (type.equals("01")) {
                    // 股票股利
                    item.bonusProportion = volume2;
                } else if (type.equals("02")) {
                    // 無償增資
                    item.increaseProportion = volume2;
                }
                map.put(item.dateTime, item);
            }
        } catch (JSONException e) {
            L.printStackTrace(e);
        }
        ohlcSubResponse.fq = fqList;
        return ohlcSubResponse;
    }
}

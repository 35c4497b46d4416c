/*
 * Turns a JSON price-table payload into an HkPriceInfoResponse whose hkPriceInfo map holds one
 * list of items per table key. parse creates the map and calls parsePriceList for the keys "01"
 * and "03". Each call reads an array of rows, where each row is itself an array of strings read by
 * position, and puts the item list under that same key. A key that is absent, or whose array is
 * empty, gets no map entry.
 */
package com.drateto.core.parser.quote;

import android.text.TextUtils;

import com.drateto.core.bean.quote.HkPriceInfoItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.quote.HkPriceInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HkPriceInfoParser {

    /**
     * Rows that are null, not arrays or empty are skipped. Columns past the third are ignored, and
     * missing columns leave the item's default fields. For "01": [["0.01","0.25","0.001"]] the
     * list gets one item with lowLimit "0.01", upLimit "0.25" and priceDifference "0.001".
     */
    private void parsePriceList(HkPriceInfoResponse hkPriceInfoResponse, JSONObject obj, String key) {
        JSONArray jsonArray = obj.optJSONArray(key);

        if (jsonArray != null && jsonArray.length() > 0) {
            List<HkPriceInfoItem> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONArray itemObj = jsonArray.optJSONArray(i);
                if (itemObj == null || itemObj.length() == 0) {
                    continue;
                }

                HkPriceInfoItem hkPriceInfoItem = new HkPriceInfoItem();
                for (int j = 0; j < itemObj.length(); ++j) {
                    String itemString = itemObj.optString(j);
                    switch (j) {
                        case 0:
                            hkPriceInfoItem.lowLimit = itemString;
                            break;
                        case 1:
                            hkPriceInfoItem.upLimit = itemString;
                            break;
                        case 2:
                            hkPriceInfoItem.priceDifference = itemString;
                            break;
                        default:
                            break;
                    }
                }
                list.add(hkPriceInfoItem);
            }
            hkPriceInfoResponse.hkPriceInfo.put(key, list);
        }
    }

    public HkPriceInfoResponse parse(String content) {
        HkPriceInfoResponse hkPriceInfoResponse = new HkPriceInfoResponse();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject obj = new JSONObject(content);
                // The map is created only once the text parses as JSON, so empty or malformed
                // content returns a response whose map is not set here; a later failure is logged
                // and keeps any entries already added.
                hkPriceInfoResponse.hkPriceInfo = new HashMap<>();
                parsePriceList(hkPriceInfoResponse, obj, "01");
                parsePriceList(hkPriceInfoResponse, obj, "03");
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }

        return hkPriceInfoResponse;
    }
}

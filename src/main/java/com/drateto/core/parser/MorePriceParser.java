/*
 * Reads the "trd2" array of a JSON payload into a grid of formatted strings, one row per entry,
 * where column 0 holds the price and column 1 the volume. Both values go through the inherited
 * formatters with the market fixed to "cff".
 */
package com.drateto.core.parser;

import com.drateto.core.bean.MorePriceItem;
import com.drateto.core.disklrucache.Logger;
import com.drateto.core.response.MorePriceResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class MorePriceParser extends BasePriceFormatter {
    private String[] morePriceKeys = {"price", "volume"};

    public MorePriceResponse parseMorePrice(String result, String stock) {
        MorePriceResponse response = new MorePriceResponse();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray trdArray = jsonObject.optJSONArray("trd2");
            // Each row has nine slots, but only indexes 0 and 1 are written, so the rest remain
            // null; a missing "trd2" throws into the outer catch and strs is never assigned.
            String[][] strs = new String[trdArray.length()][9];
            for (int trd = 0; trd < trdArray.length(); trd++) {
                // A malformed row is logged and skipped
                try {
                    JSONArray trdItems = trdArray.optJSONArray(trd);
                    int trdItemLength = trdItems.length();
                    MorePriceItem morePriceItem = new MorePriceItem();
                    // A row with more than two entries overruns morePriceKeys, and the inner catch
                    // then keeps the columns already written for that row.
                    for (int trdItem = 0; trdItem < trdItemLength; trdItem++) {
                        switch (morePriceKeys[trdItem]) {
                            case "price":
                                morePriceItem.setPrice(trdItems.optString(trdItem));
                                strs[trd][trdItem] = formatCffPrice(morePriceItem.getPrice(), "cff", stock);
                                break;
                            case "volume":
                                morePriceItem.setVolume(trdItems.optString(trdItem));
                                strs[trd][trdItem] = formatCffVolume(morePriceItem.getVolume(), "cff", stock);
                                break;
                        }
                    }
                } catch (Exception ee) {
                    Logger.printStackTrace(ee);
                }
            }
            response.strs = strs;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return response;
    }
}

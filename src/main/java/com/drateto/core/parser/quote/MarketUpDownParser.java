/*
 * Parses a JSON object of market advance and decline counts into a MarketUpDownResponse holding
 * one MarketUpDownItem. Each t-prefixed and y-prefixed field is copied as a string, and the "list"
 * array is copied as integers. An exception is logged and the response is returned with whatever
 * was filled before it. Empty content yields a response with no item assigned.
 */
package com.drateto.core.parser.quote;

import android.text.TextUtils;

import com.drateto.core.bean.quote.MarketUpDownItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.response.quote.MarketUpDownResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketUpDownParser {
    public MarketUpDownResponse parseUpDown(String content) {
        MarketUpDownResponse marketUpDownResponse = new MarketUpDownResponse();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject obj = new JSONObject(content);
                marketUpDownResponse.upDownItem = new MarketUpDownItem();
                // optString yields an empty string for a missing key, so an absent count does not
                // stop parsing.
                marketUpDownResponse.upDownItem.tTime = obj.optString("tTime");
                marketUpDownResponse.upDownItem.yTime = obj.optString("yTime");
                marketUpDownResponse.upDownItem.tUp = obj.optString("tUp");
                marketUpDownResponse.upDownItem.tDown = obj.optString("tDown");
                marketUpDownResponse.upDownItem.tEqual = obj.optString("tEqual");
                marketUpDownResponse.upDownItem.tLimitUp = obj.optString("tLimitUp");
                marketUpDownResponse.upDownItem.tLimitDown = obj.optString("tLimitDown");
                marketUpDownResponse.upDownItem.yUp = obj.optString("yUp");
                marketUpDownResponse.upDownItem.yDown = obj.optString("yDown");
                marketUpDownResponse.upDownItem.yEqual = obj.optString("yEqual");
                marketUpDownResponse.upDownItem.yLimitUp = obj.optString("yLimitUp");
                marketUpDownResponse.upDownItem.yLimitDown = obj.optString("yLimitDown");

                marketUpDownResponse.upDownItem.list = new ArrayList<>();
                JSONArray listArray = obj.optJSONArray("list");
                // Each element is read with optInt, so a value that is not a number becomes 0:
                // "list":[3,"x",5] gives [3,0,5].
                for (int i = 0; i < listArray.length(); ++i) {
                    int listItem = listArray.optInt(i);
                    marketUpDownResponse.upDownItem.list.add(listItem);
                }
            } catch (Exception e) {
                L.printStackTrace(e);
            }
        }

        return marketUpDownResponse;
    }
}

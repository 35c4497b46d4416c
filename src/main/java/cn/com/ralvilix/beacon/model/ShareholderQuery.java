/*
 * Fetches shareholder data for a stock and groups it by reporting end date. requestShareholders
 * sends the query; onResult parses a JSON array of periods, each holding items whose securities
 * and shareholders StockParser parses, and hands the ordered date list plus a date-keyed map to
 * ShareholderCallback. The SecurityEntry given at construction is put first in the securities list
 * of every item built from an object element.
 */
package cn.com.ralvilix.beacon.model;

import android.text.TextUtils;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股东查询请求器
 */

public final class ShareholderQuery implements BeaconRequest.ResultListener {
    public interface ShareholderCallback {
        void onNetError(ErrorKind err);

        void onError(String msg);

        void onLoaded(ArrayList<String> arrayList, HashMap<String, ArrayList<StockParser.InvestItem>> hashMap);
    }

    private ShareholderCallback callback;
    /**
     * The same instance is inserted into every item, so a change to it shows in all of them.
     */
    private StockParser.SecurityEntry security;
    private BeaconRequest requester = new BeaconRequest(this);

    public ShareholderQuery(ShareholderCallback callback, StockParser.SecurityEntry security) {
        this.callback = callback;
        this.security = security;
    }

    public final boolean requestShareholders(String stockCode) {
        Map<String, String> params = new HashMap<String, String>() { };
        // With no code the map stays empty and the request is sent without a key.
        if (!TextUtils.isEmpty(stockCode)) params.put("key", "dtcj_gltz_" + stockCode);

        requester.send("1100", "65", params);
        // Returns true regardless; the outcome of the request comes only through the listener
        // methods.
        return true;
    }

    @Override
    public final void onNetError(ErrorKind err) {
        callback.onNetError(err);
    }

    @Override
    public final void onError(String msg) {
        callback.onError(msg);
    }

    @Override
    public final void onResult(String responseStr) {
        HashMap<String, ArrayList<StockParser.InvestItem>> investMap = new HashMap<>();
        ArrayList<String> endDates = new ArrayList<>();

        if (responseStr == null || responseStr.length() == 0) {
            // An empty body is reported as an error with an empty message, not as an empty result.
            callback.onError("");
            return;
        }
        try {
            JSONArray mainArray = new JSONArray(responseStr);
            if (mainArray.length() > 0) {
                for (int i = 0; i < mainArray.length(); i++) {
                    JSONObject subjsonObject = mainArray.optJSONObject(i);
                    if (subjsonObject != null) {
                        String date = subjsonObject.optString("sEndDate");
                        // Dates keep response order here; a repeated date appears twice in this
                        // list while its map value is replaced by the later period.
                        endDates.add(date);
                        ArrayList<StockParser.InvestItem> investItems = new ArrayList<>();

                        JSONArray investArray = subjsonObject.optJSONArray("vSecurityShareholderPairs");
                        if (investArray != null && investArray.length() > 0) {
                            for (int j = 0; j < investArray.length(); j++) {
                                JSONObject shareholderObj = investArray.optJSONObject(j);
                                // Items for non-object elements are still added, with securities
                                // and shareholders left unset.
                                StockParser.InvestItem investItem = new StockParser.InvestItem();
                                if (shareholderObj != null) {
                                    investItem.securities = StockParser
                                            .parseSecurities(shareholderObj.optJSONArray("vSecurities"));
                                    // A null from parseSecurities becomes an empty list so the
                                    // entry can be inserted at index 0.
                                    if (investItem.securities == null) investItem.securities = new ArrayList<>();
                                    investItem.securities.add(0, security);
                                    investItem.shareholders = StockParser
                                            .parseShareholders(shareholderObj.optJSONArray("vShareholders"));
                                }
                                investItems.add(investItem);
                            }
                        }
                        investMap.put(date, investItems);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure discards everything collected so far and onLoaded is not called.
            callback.onError("结果解析错误");
            return;
        }
        callback.onLoaded(endDates, investMap);
    }
}

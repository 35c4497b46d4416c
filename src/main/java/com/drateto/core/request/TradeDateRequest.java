/*
 * Supplies trade dates per market, backed by a local cache. send(markets, queryTime, callback)
 * splits the comma list and asks TradeDateCache for each market's recent dates, with num set to 1.
 * Markets with nothing cached are fetched through downLoad, which sends each market with its
 * stored version to "/service/newTradeDate" and writes the returned data and version into
 * XmlModel. A shared CounterUtil is set to the market count; every completed market calls
 * isDecrementFinished, and only a true result sends the accumulated map. The deprecated send
 * queries "/service/getTradeDate" and parses its reply without using the cache.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.TradeDate;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.controller.TradeDateCache;
import com.drateto.core.disklrucache.L;
import com.drateto.core.model.XmlModel;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.TradeDateResponse;
import com.drateto.core.response.TradeDateResponseV2;
import com.drateto.core.util.CounterUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeDateRequest extends Request {
    /**
     * Set to the market count at the start of each loadTradeDates call; overlapping calls on one
     * instance share this single counter.
     */
    private final CounterUtil counter = new CounterUtil();

    private void requestNewTradeDate(String markets, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // The body is a JSON array of entries holding market, version and data. Each
                    // market key is lower-cased before it is stored, so later cache lookups use
                    // lower-case keys.
                    JSONArray jsonArray = new JSONArray(httpData.data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entry = jsonArray.getJSONObject(i);
                        String market = entry.optString("market").toLowerCase();
                        String version = entry.optString("version");
                        String data = entry.optString("data");
                        XmlModel.getInstance().putTradeDate(market, data);
                        XmlModel.getInstance().putTradeDateVersion(market, version);
                    }
                    // The reply carries no dates itself: success only signals that XmlModel now
                    // holds the downloaded data, which loadTradeDates reads back through the
                    // cache.
                    Response response = new Response();
                    response.status = 200;
                    response.message = "SUCCESS";
                    callback.callback(response);
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    if (callback != null) {
                        TradeDateRequest.this.notifyHttpError(callback, httpData);
                    }
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TradeDateRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        // With null markets, only the token is sent, and there is no Param.
        String[][] parameters = markets == null ? new String[][]{new String[]{"Token", AppInfo.token}} : new String[][]{new String[]{"Token", AppInfo.token}, new String[]{"Param", markets}};
        get("pb", "/service/newTradeDate", parameters, requestInfoCallback, "v1");
    }

    private void loadTradeDates(final String[] marketsArr, final String querytime, final int num, final IResponseCallback callback) {
        // Shared by every market in this call: download callbacks add to the same map that the
        // response points to.
        final HashMap tradeDatesMap = new HashMap<>();
        final TradeDateResponseV2 response = new TradeDateResponseV2();
        this.counter.setCount(marketsArr.length);
        for (String market : marketsArr) {
            // A null or empty list counts as not cached and triggers a download for that single
            // market.
            ArrayList<TradeDate> tradeDates = TradeDateCache.getInstance().getRecentTradeDates(market, num, querytime);
            if (tradeDates != null && tradeDates.size() != 0) {
                tradeDatesMap.put(market, tradeDates);
                response.tradeDatesMap = tradeDatesMap;
                // Completion is counted per market whether it is cached or downloaded, so the
                // callback fires from whichever market finishes last.
                if (this.counter.isDecrementFinished()) {
                    response.tradeDatesMap = tradeDatesMap;
                    callback.callback(response);
                }
            } else {
                // Not cached yet: download, then read the cache again
                downLoad(market, new IResponseCallback() {
                    @Override
                    public void callback(Response response2) {
                        // The cache is read again after the download, and the result is put into
                        // the map even if it is null or empty.
                        ArrayList<TradeDate> tradeDates2 = TradeDateCache.getInstance().getRecentTradeDates(market, num, querytime);
                        tradeDatesMap.put(market, tradeDates2);
                        if (TradeDateRequest.this.counter.isDecrementFinished()) {
                            response.tradeDatesMap = tradeDatesMap;
                            callback.callback(response);
                        }
                    }

                    @Override
                    public void exception(int status, String message) {
                        // A failed download still counts as finished. Its error is sent only if it
                        // is the last market to finish; otherwise a later success delivers the map
                        // without that market's dates.
                        if (TradeDateRequest.this.counter.isDecrementFinished()) {
                            TradeDateRequest.this.notifyError(callback, status, message);
                        }
                    }
                });
            }
        }
    }

    public void downLoad(String markets, IResponseCallback callback) {
        String param = null;
        // For "sh,sz" where sz has stored version 3 and sh has none, param becomes "SH,SZ_3," with
        // a trailing comma.
        if (!TextUtils.isEmpty(markets)) {
            StringBuilder builder = new StringBuilder();
            String[] marketArray = markets.split(",");
            if (marketArray != null && marketArray.length > 0) {
                // Each market is sent with its cached version, if any
                for (int i = 0; i < marketArray.length; i++) {
                    // The stored version, when present, follows the upper-cased market after an
                    // underscore.
                    String version = TextUtils.isEmpty(XmlModel.getInstance().getTradeDateVersion(marketArray[i])) ? marketArray[i].toUpperCase() : marketArray[i].toUpperCase() + "_" + XmlModel.getInstance().getTradeDateVersion(marketArray[i]);
                    builder.append(version);
                    builder.append(",");
                }
                param = builder.toString();
            }
        }
        // An empty markets string leaves param null, so requestNewTradeDate sends only the token.
        requestNewTradeDate(param, callback);
    }

    /**
     * Queries the given exchange directly and parses the reply with
     * CateRankingParser.parseTradeDates; nothing is read from or written to the cache.
     */
    @Deprecated
    public void send(String exchangeCode, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                TradeDateResponse response = CateRankingParser.parseTradeDates(httpData.data);
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TradeDateRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Param", exchangeCode}};
        get("pb", "/service/getTradeDate", parameters, requestInfoCallback, "v1");
    }

    /**
     * An empty markets string gives -4 when a callback exists; otherwise each comma-separated
     * market is looked up with num 1.
     */
    public void send(String markets, String queryTime, IResponseCallback callback) {
        if (TextUtils.isEmpty(markets)) {
            if (callback != null) {
                notifyError(callback, -4, "参数有误");
            }
        } else {
            loadTradeDates(markets.split(","), queryTime, 1, callback);
        }
    }
}

/*
 * Requests a ranking of newly listed bonds from the "/subnewbndranking" path under the "pb" key
 * with version "v1". The whole HttpData is parsed by MarketDataParser.parseStockRankingRounded
 * into a SubNewStockRankingResponse for the caller. A JSONException goes to notifyHttpError, and
 * transport errors go to notifyErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.MarketDataParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.SubNewStockRankingResponse;

import org.json.JSONException;

public class SubNewBondStockRankingRequest extends Request {
    /**
     * Sends Token and the caller's param unchanged, then returns the same callback instance it
     * gave to get, so the caller can keep a reference to it.
     */
    public IRequestInfoCallback send(String param, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    // The parser receives the whole HttpData rather than only its data field,
                    // unlike the F10 requests.
                    SubNewStockRankingResponse rankingResponse = MarketDataParser.parseStockRankingRounded(httpData);
                    responseCallback.callback(rankingResponse);
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    SubNewBondStockRankingRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            public void exception(ErrorInfo errorInfo) {
                SubNewBondStockRankingRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("pb", "/subnewbndranking", new String[][]{{"Token", AppInfo.token}, {"Param", param}}, requestCallback, "v1");
        // The returned callback is the one already registered with get, so calling it from outside
        // would feed it a reply directly.
        return requestCallback;
    }
}

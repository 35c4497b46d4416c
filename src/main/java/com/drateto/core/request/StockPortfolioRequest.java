/*
 * Requests a stock's portfolio data from the "/fndstkportfolio" path under the "nf" key and parses
 * each reply as the generic F10V2 structure. Both overloads pass the inherited version field
 * rather than a fixed string, so the value that field holds at call time selects the version.
 * JSONException parse failures are reported through notifyHttpError with the raw HttpData, and
 * transport errors through notifyErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class StockPortfolioRequest extends F10Request {
    /**
     * Parameters come from buildParams and the version from the inherited version field, as in
     * the sibling requests.
     */
    public void send(String symbol, final IResponseCallback responseCallback) {
        // On success responseCallback receives the object returned by parseF10V2. If parsing
        // throws a JSONException, no result is delivered, and notifyHttpError reports the raw
        // reply instead.
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(F10V2Parser.parseF10V2(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockPortfolioRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StockPortfolioRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/fndstkportfolio", buildParams(symbol), requestCallback, version);
    }

    /**
     * Builds its rows explicitly from Token, Symbol and the caller's src, but still uses the
     * inherited version field instead of a fixed "v2".
     */
    public void send(String symbol, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(F10V2Parser.parseF10V2(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockPortfolioRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StockPortfolioRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/fndstkportfolio", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", src}}, requestCallback, version);
    }
}

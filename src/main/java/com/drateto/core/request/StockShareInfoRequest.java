/*
 * Requests a stock's share information from the "/newsharechange" path under the "nf" key, parsing
 * each reply with ResponseParser.parseStockShareInfo. Each method builds an anonymous callback. A
 * parsed result goes to the caller's IResponseCallback, a JSONException becomes notifyHttpError
 * with the raw HttpData, and transport errors are forwarded by notifyErrorInfo. send carries Token
 * and Symbol with no version argument; the sendV2 overloads add a src row and pass "v2".
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class StockShareInfoRequest extends F10Request {
    /**
     * Token and Symbol are fixed into the row array when this method runs and are passed to the
     * four-argument get overload.
     */
    public void send(String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockShareInfo(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockShareInfoRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockShareInfoRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/newsharechange", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}}, requestCallback);
    }

    /**
     * Sends the inherited SRC value as src with version "v2"; parsing is the same as in send.
     */
    public void sendV2(String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockShareInfo(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockShareInfoRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockShareInfoRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/newsharechange", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", SRC}}, requestCallback, "v2");
    }

    /**
     * Identical to the two-argument sendV2 except that the caller supplies src.
     */
    public void sendV2(String symbol, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockShareInfo(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockShareInfoRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockShareInfoRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/newsharechange", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", src}}, requestCallback, "v2");
    }
}

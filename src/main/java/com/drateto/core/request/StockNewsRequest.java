/*
 * Fetches one stock's news data from the "/stocknews" path under the "nf" key and parses every
 * reply with ResponseParser.parseStockNews. All three methods build the same anonymous callback. A
 * parsed result goes to the caller's IResponseCallback, a JSONException becomes notifyHttpError
 * with the raw HttpData, and a transport error arrives in exception and is passed to
 * notifyErrorInfo. They differ only in what they send: send has Token and Symbol with no version
 * argument, while the sendV2 overloads add a src row and pass "v2".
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

public class StockNewsRequest extends F10Request {
    /**
     * AppInfo.token is read when the row array is built, so a token changed after this call does
     * not affect this request.
     */
    public void send(String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockNews(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockNewsRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StockNewsRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stocknews", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}}, requestCallback);
    }

    /**
     * Uses the inherited SRC constant for src. The parser is the same as in send, so both the
     * plain and the "v2" reply must be bodies that parseStockNews accepts.
     */
    public void sendV2(String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockNews(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockNewsRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StockNewsRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stocknews", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", SRC}}, requestCallback, "v2");
    }

    /**
     * The caller-supplied src replaces SRC; in every other respect it matches the two-argument
     * sendV2.
     */
    public void sendV2(String symbol, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockNews(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockNewsRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StockNewsRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stocknews", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", src}}, requestCallback, "v2");
    }
}

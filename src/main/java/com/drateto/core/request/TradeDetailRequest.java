/*
 * Fetches data for a symbol from the "/tradingdetail" endpoint on the "nf" host and delivers
 * ResponseParser.parseTradeDetail's result to the callback. Each of the three senders builds its
 * own anonymous handler with the same logic. A JSONException is logged and reported through
 * notifyHttpError with the raw HttpData, and transport errors are reported through
 * notifyErrorInfo. send uses get without a version; the sendV2 overloads request "v2" and add src.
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

public class TradeDetailRequest extends F10Request {
    /**
     * The callback is required: a parsed reply is passed to it with no null check.
     */
    public void send(String code, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // Only a JSON parse failure is caught here, and it falls back to notifyHttpError
                // with the HttpData.
                try {
                    callback.callback(ResponseParser.parseTradeDetail(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    TradeDetailRequest.this.notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TradeDetailRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}};
        get("nf", "/tradingdetail", parameters, requestInfoCallback);
    }

    /**
     * The src parameter comes from the inherited SRC field.
     */
    public void sendV2(String code, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseTradeDetail(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    TradeDetailRequest.this.notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TradeDetailRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}, new String[]{"src", SRC}};
        get("nf", "/tradingdetail", parameters, requestInfoCallback, "v2");
    }

    /**
     * The caller supplies src; otherwise this matches the two-argument sendV2.
     */
    public void sendV2(String code, String src, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseTradeDetail(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    TradeDetailRequest.this.notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TradeDetailRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}, new String[]{"src", src}};
        get("nf", "/tradingdetail", parameters, requestInfoCallback, "v2");
    }
}

/*
 * Fetches a stock's report data from the "/stockreport" path under the "nf" key and parses every
 * reply with ResponseParser.parseStockReport. Each method builds an anonymous callback that passes
 * a parsed result to the caller's IResponseCallback, turns a JSONException into notifyHttpError
 * with the raw HttpData, and forwards a transport error through notifyErrorInfo. send sends Token
 * and Symbol without a version argument; the sendV2 overloads add a src row and pass "v2".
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

public class StockReportRequest extends F10Request {
    /**
     * AppInfo.token is read when this method runs, and the token, symbol and callback are then
     * handed to the four-argument get overload.
     */
    public void send(String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockReport(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockReportRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockReportRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stockreport", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}}, requestCallback);
    }

    /**
     * Sends the inherited SRC constant as src with version "v2". The parser is the same as in
     * send, so both reply versions must fit parseStockReport.
     */
    public void sendV2(String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockReport(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockReportRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockReportRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stockreport", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", SRC}}, requestCallback, "v2");
    }

    /**
     * Identical to the two-argument sendV2 except that src comes from the caller.
     */
    public void sendV2(String symbol, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockReport(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockReportRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockReportRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stockreport", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", src}}, requestCallback, "v2");
    }
}

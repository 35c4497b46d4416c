/*
 * Fetches a stock's report list from the "/stockreportlist" path under the "nf" key, parsing each
 * reply with ResponseParser.parseStockReportList. All three methods turn an int type plus a param
 * string into a single Param row using the same mapping. Each then calls the inherited get with a
 * callback that delivers the parsed list, reports a JSONException through notifyHttpError with the
 * raw HttpData, and forwards transport errors through notifyErrorInfo. send omits the src row and
 * the version argument; the two sendV2 overloads add src and pass "v2".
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

public class StockReportListRequest extends F10Request {
    /**
     * Sends Token, Symbol and the mapped Param only, through the four-argument get overload. Parse
     * failures other than JSONException are not caught inside callback.
     */
    public void send(String symbol, int type, String param, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockReportList(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockReportListRequest.this.notifyHttpError(responseCallback, httpData);
                    return;
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockReportListRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        // -1 sends "-1", 5 sends param as given, 6 prefixes it with "-1,", anything else sends an empty param
        if (type == -1) {
            // Example: type -1 sends "-1" whatever param the caller passed.
            param = "-1";
        } else if (type != 5) {
            if (type != 6) {
                // Example: type 0 sends an empty string, discarding param; type 5 skips both
                // branches and keeps param unchanged, null included.
                param = "";
            } else {
                // Example: type 6 with param "2" sends "-1,2"; a null param would become "-1,null"
                // through string concatenation.
                param = "-1," + param;
            }
        }
        get("nf", "/stockreportlist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", param}}, requestCallback);
    }

    /**
     * Same mapping and parser as send, plus a src row with the inherited SRC value and the "v2"
     * version.
     */
    public void sendV2(String symbol, int type, String param, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockReportList(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockReportListRequest.this.notifyHttpError(responseCallback, httpData);
                    return;
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockReportListRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        // -1 sends "-1", 5 sends param as given, 6 prefixes it with "-1,", anything else sends an empty param
        if (type == -1) {
            param = "-1";
        } else if (type != 5) {
            if (type != 6) {
                param = "";
            } else {
                param = "-1," + param;
            }
        }
        get("nf", "/stockreportlist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", param}, {"src", SRC}}, requestCallback, "v2");
    }

    /**
     * Takes src from the caller instead of SRC. The type mapping is duplicated in all three
     * methods, so it must be kept identical in each.
     */
    public void sendV2(String symbol, int type, String param, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockReportList(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockReportListRequest.this.notifyHttpError(responseCallback, httpData);
                    return;
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockReportListRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        // -1 sends "-1", 5 sends param as given, 6 prefixes it with "-1,", anything else sends an empty param
        if (type == -1) {
            param = "-1";
        } else if (type != 5) {
            if (type != 6) {
                param = "";
            } else {
                param = "-1," + param;
            }
        }
        get("nf", "/stockreportlist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", param}, {"src", src}}, requestCallback, "v2");
    }
}

/*
 * Fetches a stock's news list from the "/stocknewslist" path under the "nf" key through the
 * inherited get, in five overloads that differ in the parameter rows and version they send. Each
 * overload first builds an anonymous IRequestInfoCallback and then passes it to get. On a reply it
 * parses httpData.data and hands the result to the caller's IResponseCallback; on a JSONException
 * it reports the raw HttpData through notifyHttpError instead. Transport failures arrive in
 * exception and go on through notifyErrorInfo. The send overloads without a type parse with
 * F10V2Parser, and the type-taking ones use ResponseParser.parseStockNewsList.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class StockNewsListRequest extends F10Request {
    /**
     * Turns type and param into one Param value, then sends Token, Symbol and Param with no src
     * row and no version argument, so the four-argument get overload is used. Only a JSONException
     * from parsing is caught; any other exception thrown inside callback, including one from the
     * caller's own IResponseCallback, leaves callback uncaught.
     */
    public void send(String symbol, int type, String param, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    // The caller sees a result only when the whole body parses; if parsing throws,
                    // responseCallback.callback is never reached and the error path runs instead.
                    responseCallback.callback(ResponseParser.parseStockNewsList(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockNewsListRequest.this.notifyHttpError(responseCallback, httpData);
                    return;
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockNewsListRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        // -1 sends "-1", 5 sends param as given, 6 prefixes it with "-1,", anything else sends an empty param
        if (type == -1) {
            // Example: type -1 with param "20" sends "-1", so the caller's param is ignored.
            param = "-1";
        } else if (type != 5) {
            if (type != 6) {
                // Example: type 3 sends an empty string, discarding whatever param held.
                param = "";
            } else {
                // Example: type 6 with param "20" sends "-1,20"; a null param would become
                // "-1,null" through Java string concatenation.
                param = "-1," + param;
            }
        }
        get("nf", "/stocknewslist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", param}}, requestCallback);
    }

    /**
     * Sends the inherited SRC value as the src row and passes "v2", with no Param row, and parses
     * the reply as the generic F10V2 structure rather than as a news list.
     */
    public void send(String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(F10V2Parser.parseF10V2(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stocknewslist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", SRC}}, requestCallback, "v2");
    }

    /**
     * Same as the two-argument send except that the src row holds the caller's value, placed into
     * the row unchanged.
     */
    public void send(final String symbol, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(F10V2Parser.parseF10V2(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", "/stocknewslist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", src}}, requestCallback, "v2");
    }

    /**
     * Uses the same type mapping as the four-argument send, but adds a src row with the inherited
     * SRC value and passes "v2" to get.
     */
    public void sendV2(String symbol, int type, String param, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockNewsList(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockNewsListRequest.this.notifyHttpError(responseCallback, httpData);
                    return;
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockNewsListRequest.this.notifyErrorInfo(responseCallback, errorInfo);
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
        get("nf", "/stocknewslist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", param}, {"src", SRC}}, requestCallback, "v2");
    }

    /**
     * Takes src from the caller instead of SRC. The Param mapping is repeated in three methods of
     * this class, so any change to it must be made in each copy.
     */
    public void sendV2(String symbol, int type, String param, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(ResponseParser.parseStockNewsList(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StockNewsListRequest.this.notifyHttpError(responseCallback, httpData);
                    return;
                }
            }

            public void exception(ErrorInfo errorInfo) {
                StockNewsListRequest.this.notifyErrorInfo(responseCallback, errorInfo);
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
        get("nf", "/stocknewslist", new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"Param", param}, {"src", src}}, requestCallback, "v2");
    }
}

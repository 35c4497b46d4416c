/*
 * Requests the trading-day list from "/tradingday" in three variants that differ in version, src
 * and parser. send() uses the default version with only the token and parses with
 * MarketDataParser.parseDates. send(src) adds src, asks for v2 and parses with F10V2Parser.
 * sendV2(src) adds src but keeps the default version and parseDates. In every variant, transport
 * errors go to notifyErrorInfo and a JSONException is logged, then reported through
 * notifyHttpError.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.parser.MarketDataParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/*交易日历 api: /tradingday */
public class CalendarRequest extends F10Request {

    /*交易日历v1接口 */
    public void send(IResponseCallback callback) {

        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                try {
                    // The default-version body is read as a date list by
                    // MarketDataParser.parseDates, not by the F10 v2 parser.
                    callback.callback(MarketDataParser.parseDates(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }
        };

        String api = "/tradingday";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
        }, requestInfoCallback);
    }

    /*交易日历v2接口 */
    public void send(String strSrc, final IResponseCallback callback) {

        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData httpData) {
                try {
                    // The v2 reply is parsed by F10V2Parser, so callers of this overload receive
                    // that parser's result rather than the date list built by parseDates.
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }
        };
        String api = "/tradingday";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
                {"src", strSrc}
        }, requestInfoCallback, "v2");
    }

    /*交易日历，带src参数 */
    public void sendV2(String strSrc, final IResponseCallback callback) {

        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(MarketDataParser.parseDates(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }
        };
        // Passing no version keeps the default-version reply that parseDates reads; compared with
        // send(), the only difference is the added src.
        String api = "/tradingday";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
                {"src", strSrc}
        }, requestInfoCallback);
    }

}

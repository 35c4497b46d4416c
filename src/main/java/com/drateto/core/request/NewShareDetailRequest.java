/*
 * Requests IPO detail data for one code from "/shareipodetail" and delivers the result of
 * MarketDataParser.parseNewShareDetail. send makes the request with Token and Symbol and no
 * version argument, while sendv2 adds src and asks for "v2". Both use the same callback handling:
 * a JSONException becomes notifyHttpError, and transport errors go to notifyErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.MarketDataParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/**
 * 詳細資料
 */
public class NewShareDetailRequest extends F10Request {

    public void send(String code, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    // Only JSONException is caught; other runtime exceptions from the parser
                    // propagate.
                    callback.callback(MarketDataParser.parseNewShareDetail(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/shareipodetail";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code}
        };

        get("nf", api, commands, requestInfoCallback);
    }

    /**
     * No overload here falls back to the inherited SRC, so src must always be given.
     */
    public void sendv2(String code, String src, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(MarketDataParser.parseNewShareDetail(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/shareipodetail";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code},
                {"src", src}
        };

        this.get("nf", api, commands, requestInfoCallback, "v2");
    }

}

/*
 * Requests the new-share list for a code from "/newsharescal" and delivers the result of
 * MarketDataParser.parseNewShareList. send uses Token and Symbol with no version argument, while
 * sendV2 adds the caller's src and requests "v2". Both share the same handling: a JSONException
 * becomes notifyHttpError, and transport errors are passed to notifyErrorInfo.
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
 * 新股信息列表
 */
public class NewShareListRequest extends F10Request {

    public void send(String code, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    // callback is used without a null check, so callers must pass one.
                    callback.callback(MarketDataParser.parseNewShareList(httpData.data));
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

        String api = "/newsharescal";
        // Symbol is always sent here; unlike the news list request, no code value drops it from
        // the query.
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code}
        };

        get("nf", api, commands, requestInfoCallback);
    }

    /**
     * No form here fills src from the inherited SRC; the caller always supplies it.
     */
    public void sendV2(String code, String src, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(MarketDataParser.parseNewShareList(httpData.data));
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

        String api = "/newsharescal";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code},
                {"src", src}
        };

        get("nf", api, commands, requestInfoCallback, "v2");
    }

}

/*
 * Requests a stock's shareholder history from the nf /shnumber endpoint in three variants that
 * differ only in version and source. send calls the four-argument get with just Token and Symbol;
 * both sendV2 forms request "v2" and add src, either the inherited SRC or one the caller gives.
 * Each body is parsed by ResponseParser.parseShareHolderHistoryInfo and handed to the callback. A
 * JSONException is logged and reported through notifyHttpError with the raw HttpData, and
 * transport failures go to notifyErrorInfo.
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

/**
 * Package: com.drateto.core.request
 */

public class ShareHolderHistoryInfoRequest extends F10Request {
    /**
     * callback is called with no null check on success and on failure, so callers must pass a
     * non-null one.
     */
    public void send(String symbol, final IResponseCallback callback){
        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseShareHolderHistoryInfo(hd.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);

                    notifyHttpError(callback, hd);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol}
        };

        get("nf", "/shnumber", params, iRequestInfoCallback);
    }

    /**
     * Same parsing and error paths as send, but the request goes out as "v2" with the inherited
     * SRC as src.
     */
    public void sendV2(String symbol, final IResponseCallback callback){
        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseShareHolderHistoryInfo(hd.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);

                    notifyHttpError(callback, hd);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", SRC}
        };

        get("nf", "/shnumber", params, iRequestInfoCallback, "v2");
    }

    /**
     * Lets the caller choose src in place of SRC; otherwise it matches the other sendV2.
     */
    public void sendV2(String symbol, String src, final IResponseCallback callback){
        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(ResponseParser.parseShareHolderHistoryInfo(hd.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);

                    notifyHttpError(callback, hd);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", src}
        };

        get("nf", "/shnumber", params, iRequestInfoCallback, "v2");
    }
}

/*
 * Requests a stock's main financial indicators from "/mainfinaindexnas" and delivers a
 * MainFinaIndexNasResponse. All four public methods delegate to requestNasIndex with the src, type
 * and version they imply. send uses an empty src and type with "v1", and the sendV2 overloads use
 * "v2" with either the inherited SRC or the caller's values.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MainFinaIndexNasResponse;

/**
 * 个股主要財務指標
 */
public class MainFinaIndexNasRequest extends F10Request {

    public void send(String symbol, IResponseCallback callback) {
        requestNasIndex(symbol, "", "", "v1", callback);
    }

    public void sendV2(String symbol, IResponseCallback callback) {
        // Calls requestNasIndex directly rather than going through the three-argument sendV2, so
        // an override of that overload does not affect this one.
        requestNasIndex(symbol, SRC, "", "v2", callback);
    }

    public void sendV2(String symbol, String src, IResponseCallback callback) {
        requestNasIndex(symbol, src, "", "v2", callback);
    }

    public void sendV2(String symbol, String src, String type, IResponseCallback callback) {
        requestNasIndex(symbol, src, type, "v2", callback);
    }

    private void requestNasIndex(final String symbol, final String src, final String type, String version, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData data) {
                MainFinaIndexNasResponse response;
                // Any exception in parsing ends in notifyHttpError and a return, so the caller's
                // callback sees either a parsed response or an error, never both.
                try {
                    response = ResponseParser.parseMainFinaIndexNas(data.data);
                } catch (Exception e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                    return;
                }
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/mainfinaindexnas";
        // Empty src and Type values are sent as they are, not dropped from the query.
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", src},
                {"Type", type},
        };

        get("nf", api, commands, requestInfoCallback, version);
    }
}

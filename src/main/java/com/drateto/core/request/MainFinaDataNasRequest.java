/*
 * Requests a stock's main financial data from "/mainfinadatanas" and delivers a
 * MainFinaDataNasResponse. Every public overload funnels into requestNasData, which fills in
 * defaults. send uses an empty src and type with version "v1", and the two-argument sendV2
 * forwards the inherited SRC through the three-argument overload. The other overloads pass their
 * arguments through with version "v2".
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MainFinaDataNasResponse;

/**
 * 个股主要財務數據
 */
public class MainFinaDataNasRequest extends F10Request {

    public void send(String symbol, IResponseCallback callback) {
        requestNasData(symbol, "", "", "v1", callback);
    }

    public void sendV2(String symbol, IResponseCallback callback) {
        sendV2(symbol, SRC, callback);
    }

    public void sendV2(String symbol, String src, IResponseCallback callback) {
        requestNasData(symbol, src, "", "v2", callback);
    }

    public void sendV2(String symbol, String src, String type, IResponseCallback callback) {
        requestNasData(symbol, src, type, "v2", callback);
    }

    /**
     * The query always carries all four pairs, so a v1 call still sends src and Type as empty
     * strings.
     */
    private void requestNasData(final String symbol, final String src, final String type, String version, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData data) {
                MainFinaDataNasResponse response;
                // Any exception from parsing, not only a JSON error, becomes notifyHttpError
                // followed by a return. The caller's callback runs only after parsing has
                // succeeded, outside the try.
                try {
                    response = ResponseParser.parseMainFinaDataNas(data.data);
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

        String api = "/mainfinadatanas";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", src},
                {"Type", type},
        };

        get("nf", api, commands, requestInfoCallback, version);
    }

}

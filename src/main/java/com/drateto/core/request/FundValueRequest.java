/*
 * Requests fund net-value data from the "nf" service's /fndnav path, version "v2", and parses the
 * body with F10V2Parser.parseF10V2WithFormat. The parser is keyed by the same "/fndnav" path. Both
 * send overloads build an identical callback: parsed data goes to the caller, a JSONException is
 * logged and reported via notifyHttpError, and an ErrorInfo from the network layer is forwarded
 * unchanged. They differ only in the src query value. The two-argument form uses the inherited SRC
 * constant, and the three-argument form takes src from the caller.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class FundValueRequest extends F10Request {
    public void send(String symbol, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    // The path string is passed to the parser as well as to get, so changing the
                    // endpoint means changing it in both places and in both overloads.
                    callback.callback(F10V2Parser.parseF10V2WithFormat(httpData.data, "/fndnav"));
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
        get("nf", "/fndnav", new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", SRC}
        }, infoCallback, "v2");
    }

    public void send(String symbol, String src, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10V2Parser.parseF10V2WithFormat(httpData.data, "/fndnav"));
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
        get("nf", "/fndnav", new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", src}
        }, infoCallback, "v2");
    }
}

/*
 * Fetches company leader information for a symbol from "/leaderposition" and passes the
 * F10V2Parser result to the caller. The three entry points share one response handling: an
 * anonymous IRequestInfoCallback parses the body, maps a JSONException to notifyHttpError and
 * passes transport failures to notifyErrorInfo. They differ only in the query they build. send
 * issues the GET with Token and Symbol and no version argument, while both sendV2 overloads add a
 * src pair and request version "v2".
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

/**
 * 上市公司领导人请求
 */
public class LeaderPersonInfoRequest extends F10Request {

    /**
     * Uses the four-argument get, which leaves the version to the base class; no src entry is
     * sent.
     */
    public void send(String symbol, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData data) {
                try {
                    // Only JSONException is caught here, and the parsed result goes straight to
                    // callback, which is called without a null check.
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/leaderposition";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol}
        };

        get("nf", api, commands, requestInfoCallback);
    }

    /**
     * Sends the inherited SRC value as src; use the three-argument overload to pass a different
     * one.
     */
    public void sendV2(String symbol, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData data) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/leaderposition";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", SRC}
        };

        get("nf", api, commands, requestInfoCallback, "v2");
    }

    /**
     * Identical to sendV2(symbol, callback) except that the caller supplies the src value.
     */
    public void sendV2(String symbol, final String src, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData data) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String api = "/leaderposition";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"src", src}
        };

        get("nf", api, commands, requestInfoCallback, "v2");
    }

}

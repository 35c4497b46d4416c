/*
 * Requests the FNDDIVIDEND path for a fund symbol through three entry points that differ only in
 * their parameters and version. send omits src and uses the default get. The one-argument sendV2
 * sends the inherited SRC with "v2". The two-argument sendV2 sends the caller's tse with "v2".
 * Every variant parses the body with F10V2Parser.parseF10V2 and reports JSON failures through
 * notifyHttpError and network failures through notifyErrorInfo.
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
 * 基金類型 分配金額
 */
public class FndDivideEndRequest extends F10Request {

    /**
     * This call is sent without src and without a version argument, yet its response is still
     * parsed by the v2 parser like the other two.
     */
    public void send(final String symbol, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    // A body that fails to parse never reaches the caller as a result; the raw
                    // httpData goes to notifyHttpError instead.
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String[][] params = new String[][] {
                { "Token", AppInfo.token },
                { "Symbol", symbol },
        };

        get("nf", F10Type.FNDDIVIDEND, params, infoCallback);
    }

    /**
     * The source comes from the inherited SRC field, read at call time, rather than from an
     * argument.
     */
    public void sendV2(final String symbol, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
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

        String[][] params = new String[][] {
                { "Token", AppInfo.token },
                { "Symbol", symbol },
                { "src", SRC },
        };

        get("nf", F10Type.FNDDIVIDEND, params, infoCallback, "v2");
    }

    /**
     * This is the same request as the SRC variant, except that the caller picks the source through
     * tse.
     */
    public void sendV2(final String symbol, final String tse, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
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

        // Token is read from AppInfo at call time, so it is the token current when the request is
        // built.
        String[][] params = new String[][] {
                { "Token", AppInfo.token },
                { "Symbol", symbol },
                { "src", tse },
        };

        get("nf", F10Type.FNDDIVIDEND, params, infoCallback,"v2");
    }
}

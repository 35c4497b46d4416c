/*
 * Fetches structured-fund data from one of several paths under the "nf" key, where the caller
 * picks the path, usually one of the constants declared here. Every method parses the reply as the
 * generic F10V2 structure. A parsed result is passed to the caller's IResponseCallback, a
 * JSONException is reported through notifyHttpError with the raw HttpData, and transport failures
 * go to notifyErrorInfo. sendV1 sends Token and Symbol with "v1"; the sendV2 overloads add a src
 * row and pass "v2".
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

public class StructuredFundRequest extends F10Request {
    /**
     * Paths meant as the path argument of the send methods; each already starts with a slash, as
     * the literal paths in the other requests do.
     */
    public static final String CONVERTED = "/fndclassconverted";
    public static final String FORCAST = "/fndclassforcast";
    public static final String INFO = "/fndclassinfo";
    public static final String MASTERRATE = "/fndclassmasterrate";
    public static final String MERGESPLIT = "/fndclassmergesplit";
    public static final String STOCKPRE = "/fndclassstockpre";
    public static final String SUBREDINFO = "/fndclasssubredinfo";

    public StructuredFundRequest() {
    }

    /**
     * Both strings are forwarded unchanged to the parent constructor; this class reads neither of
     * them.
     */
    public StructuredFundRequest(String first, String second) {
        super(first, second);
    }

    /**
     * Passes the caller's path directly to get, so a path without a leading slash is sent as
     * given. Sends no src row and uses version "v1".
     */
    public void sendV1(String path, String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(F10V2Parser.parseF10V2(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StructuredFundRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StructuredFundRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", path, new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}}, requestCallback, "v1");
    }

    /**
     * Adds the inherited SRC value as src and passes "v2"; path and parsing are the same as in
     * sendV1.
     */
    public void sendV2(String path, String symbol, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(F10V2Parser.parseF10V2(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StructuredFundRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StructuredFundRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", path, new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", SRC}}, requestCallback, "v2");
    }

    /**
     * Like the three-argument sendV2, but the caller supplies src, which is placed into the row
     * unchanged.
     */
    public void sendV2(String path, String symbol, String src, final IResponseCallback responseCallback) {
        IRequestInfoCallback requestCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    responseCallback.callback(F10V2Parser.parseF10V2(httpData.data));
                    return;
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    StructuredFundRequest.this.notifyHttpError(responseCallback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                StructuredFundRequest.this.notifyErrorInfo(responseCallback, errorInfo);
            }
        };
        get("nf", path, new String[][]{{"Token", AppInfo.token}, {"Symbol", symbol}, {"src", src}}, requestCallback, "v2");
    }
}

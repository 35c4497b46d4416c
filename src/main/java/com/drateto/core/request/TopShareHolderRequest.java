/*
 * Fetches data for a symbol from the "/holdashareurnew10" endpoint on the "nf" host and returns
 * the output of ResponseParser.parseTopShareHolder through the callback. Each sender builds an
 * identical anonymous reply handler. A JSONException is logged and reported with the raw HttpData
 * through notifyHttpError, and a transport error is reported through notifyErrorInfo. send uses
 * the four-argument get and only the token and symbol. The sendV2 overloads request version "v2"
 * and also send src.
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

public class TopShareHolderRequest extends F10Request {
    /**
     * callback must be non-null, since a parsed reply is delivered to it without a check.
     */
    public void send(String code, final IResponseCallback callback) {
        final IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // If the body fails to parse as JSON, the caller gets notifyHttpError with the
                // HttpData instead of a response.
                try {
                    callback.callback(ResponseParser.parseTopShareHolder(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    TopShareHolderRequest.this.notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TopShareHolderRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}};
        get("nf", "/holdashareurnew10", parameters, requestInfoCallback);
    }

    /**
     * The src value is the inherited SRC field.
     */
    public void sendV2(String code, final IResponseCallback callback) {
        final IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseTopShareHolder(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    TopShareHolderRequest.this.notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TopShareHolderRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}, new String[]{"src", SRC}};
        get("nf", "/holdashareurnew10", parameters, requestInfoCallback, "v2");
    }

    /**
     * Lets the caller pick src; everything else matches the other sendV2.
     */
    public void sendV2(String code, String src, final IResponseCallback callback) {
        final IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseTopShareHolder(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    TopShareHolderRequest.this.notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TopShareHolderRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] parameters = {new String[]{"Token", AppInfo.token}, new String[]{"Symbol", code}, new String[]{"src", src}};
        get("nf", "/holdashareurnew10", parameters, requestInfoCallback, "v2");
    }
}

/*
 * Fetches new-index data for a symbol from "/newindex" and delivers the result of
 * ResponseParser.parseNewIndex. The three methods differ only in their query and version. send
 * issues the GET with Token and Symbol, sendV2 adds the inherited SRC as src, and the
 * three-argument sendV2 adds the caller's src; both sendV2 forms request "v2". Each builds its own
 * anonymous IRequestInfoCallback with the same handling: a JSONException becomes notifyHttpError,
 * and a transport failure goes to notifyErrorInfo.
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

public class NewIndexRequest extends F10Request {

    public void send(String code, IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                String result = httpData.data;
                // Only JSONException is caught; any other exception thrown by parsing or by the
                // caller's callback propagates out of this method.
                try {
                    callback.callback(ResponseParser.parseNewIndex(result));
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

        String api = "/newindex";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code}
        };

        // The four-argument get leaves the version to the base class, unlike the sendV2 calls
        // below, which pass "v2".
        this.get("nf", api, commands, requestInfoCallback);
    }

    /**
     * Sends the inherited SRC as src. The callback is called without a null check, so one must be
     * passed.
     */
    public void sendV2(String code, IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                String result = httpData.data;
                try {
                    callback.callback(ResponseParser.parseNewIndex(result));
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

        String api = "/newindex";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code},
                {"src", SRC}
        };

        this.get("nf", api, commands, requestInfoCallback, "v2");
    }

    /**
     * Same as sendV2(code, callback) except that src is the caller's value.
     */
    public void sendV2(String code, String src, IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                String result = httpData.data;
                try {
                    callback.callback(ResponseParser.parseNewIndex(result));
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

        String api = "/newindex";
        String[][] commands = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", code},
                {"src", src}
        };

        this.get("nf", api, commands, requestInfoCallback, "v2");
    }
}

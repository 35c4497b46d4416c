/*
 * Fetches share-structure data from the nf /fndsharestru endpoint and parses it with
 * F10V2Parser.parseF10V2, using the inherited version field in both overloads. The one-argument
 * form gets its parameters from the inherited buildParams, while the src form lists Token, Symbol
 * and src itself. Parse errors are logged and go to notifyHttpError with the raw HttpData;
 * transport failures go to notifyErrorInfo.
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
 * Package: com.drateto.core.request
 */

public class ShareStructureRequest extends F10Request {
    /**
     * Parameters come from the inherited buildParams(symbol), so any change there changes this
     * request too.
     */
    public void send(String symbol, final IResponseCallback callback){
        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(hd.data));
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

        String[][] params = buildParams(symbol);

        get("nf", "/fndsharestru", params, iRequestInfoCallback, version);
    }

    /**
     * Sends the given src directly rather than through buildParams; callback is called with no
     * null check, so it must be non-null.
     */
    public void send(String symbol, String src, final IResponseCallback callback){
        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(hd.data));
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

        get("nf", "/fndsharestru", params, iRequestInfoCallback, version);
    }
}

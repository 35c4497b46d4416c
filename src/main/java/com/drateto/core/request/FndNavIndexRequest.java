/*
 * Requests the FNDNAVINDEX path with a Type value and version "v2", and parses the body with
 * ResponseParser.parseFundValue rather than the F10 v2 parser. One overload fixes src to "g", and
 * the other takes it from the caller. Both report JSON failures through notifyHttpError and
 * network failures through notifyErrorInfo.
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
 * 基金類型 績效表現
 */
public class FndNavIndexRequest extends F10Request {

    /**
     * src is the literal "g" here, not the inherited SRC field.
     */
    public void send(final String symbol, final String type, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseFundValue(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    // When parseFundValue throws JSONException, the caller receives
                    // notifyHttpError with the raw response instead of a result.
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
                { "Type", type },
                { "src", "g" },
        };

        get("nf", F10Type.FNDNAVINDEX, params, infoCallback,"v2");
    }

    /**
     * The argument order is symbol, type, then tse. Swapping type and tse would send each value
     * under the other key.
     */
    public void send(final String symbol, final String type,String tse, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseFundValue(httpData.data));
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
                { "Type", type },
                { "src", tse },
        };

        get("nf", F10Type.FNDNAVINDEX, params, infoCallback,"v2");
    }
}

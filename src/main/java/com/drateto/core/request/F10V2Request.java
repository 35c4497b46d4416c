/*
 * Builds and sends F10 GET requests to the "nf" service using the "v2" version. Most public
 * overloads funnel into sendWithParams. That method gathers the token, type, source and optional
 * fields into a map, flattens the map into the String[][] the inherited get expects, and wraps the
 * caller's callback. A successful body is parsed by F10V2Parser.parseF10V2 and handed on. A JSON
 * failure is routed to notifyHttpError, and a network failure to notifyErrorInfo. The int-formula
 * overload skips the map, always targets FNDNAVINDEX, and parses with
 * ResponseParser.parseFundValue instead.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.parser.ResponseParser;
import com.drateto.core.response.IResponseCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class F10V2Request extends Request {

    /**
     * This overload passes null for both param and part, so the request carries only Token, Type
     * and src, plus Symbol when the symbol is non-empty.
     */
    public void sendV2(final String symbol, final String tse, final String type, final String path, final IResponseCallback callback) {
        sendWithParams(symbol, tse, null, type, path, null,callback);
    }

    /**
     * Sends a v2 request to the given path; empty part, param and symbol are left out.
     */
    private void sendWithParams(String symbol, String tse, String param, String type, String path, String part, final IResponseCallback callback) {
        // Parsing happens inside the network callback, so the caller gets either a parsed result
        // or an error notification, never the raw HttpData.
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    // When the body is not valid JSON, the caller's callback receives no result.
                    // The raw httpData goes to notifyHttpError instead, after the stack trace is
                    // logged.
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };


        // A HashMap keeps no insertion order, so the rows of data below follow hash iteration
        // order rather than the order of the put calls.
        final Map<String, String> params = new HashMap<String, String>();

        // Token, Type and src are always added, even when null, because HashMap accepts null
        // values. AppInfo.token is read now, at send time.
        params.put("Token", AppInfo.token);
        params.put("Type",type);
        params.put("src", tse);

        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out entirely.
        if (!TextUtils.isEmpty(part)) {
            params.put("part", part);
        }

        if (!TextUtils.isEmpty(param)) {
            params.put("Param", param);
        }

        if (!TextUtils.isEmpty(symbol)) {
            params.put("Symbol", symbol);
        }

        // The array is sized after every put, so each row gets filled. For example, with part and
        // param empty and a symbol given, the map holds 4 entries and data has 4 rows.
        String[][] data = new String[params.size()][2];
        int _count = 0;

        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            data[_count][0] = entry.getKey();
            data[_count][1] = entry.getValue();
            ++_count;
        }

        get("nf", path, data, infoCallback, "v2");
    }

    /**
     * Sends with src fixed to "g". The type argument is used as the request path, through the
     * five-argument overload.
     */
    @Deprecated
    public void send(String symbol, String type, final IResponseCallback callback) {
        send(symbol, "g", null, type, callback);
    }

    /**
     * The path argument becomes the request path, with no Param, and Type is sent as null.
     */
    public void send(String symbol, String tse, String path, IResponseCallback callback) {
        send(symbol, tse, null, path, callback);
    }

    /**
     * Here the argument named type is passed in the path slot of sendWithParams, and the Type
     * entry is null. Callers must therefore supply an F10Type path as this argument.
     */
    public void send(String symbol, String tse, String param, String type, IResponseCallback callback) {
        sendWithParams(symbol, tse, param, null, type, null, callback);
    }

    public void send(String symbol, String tse, String param, String path, String part, String type, IResponseCallback callback) {
        sendWithParams(symbol, tse, param, type, path, part, callback);
    }

    /**
     * Always requests FNDNAVINDEX, and sends the formula as its decimal string (3 becomes "3")
     * under Type. Symbol is always included here, even when empty, unlike the map-based overloads.
     */
    public void send(String symbol, String tse, int formula, final IResponseCallback callback) {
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

        String[][] data = new String[][] {
                { "Token", AppInfo.token },
                { "Symbol", symbol },
                { "src", tse },
                { "Type", String.valueOf(formula) },
        };
        get("nf", F10Type.FNDNAVINDEX, data, infoCallback, "v2");
    }
}

/*
 * Requests the FNDFINANCE path for a fund symbol with version "v2" and parses the body with
 * F10V2Parser.parseF10V2. The two overloads differ only in where src comes from: the inherited SRC
 * field, or the caller's tse argument. JSON failures go to notifyHttpError with the raw httpData,
 * and network failures go to notifyErrorInfo.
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
 * 基金類型 年化收益率資料
 */
public class FndFinanceRequest extends F10Request {

    /**
     * Despite the plain name, this overload already uses "v2" and sends the inherited SRC as src.
     */
    public void send(final String symbol, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    // A parse failure logs the stack trace and reports the raw httpData instead of
                    // passing any result on.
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

        get("nf", F10Type.FNDFINANCE, params, infoCallback,"v2");
    }

    /**
     * This is identical to the other overload except that src is taken from tse.
     */
    public void send(final String symbol, final String tse, final IResponseCallback callback) {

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
                { "src", tse },
        };

        get("nf", F10Type.FNDFINANCE, params, infoCallback,"v2");
    }
}

/*
 * Requests the D_EXPTSKSTATN path for a stock symbol and parses the body with
 * ResponseParser.parseForecastYear. send uses the default get and sends only Token and Symbol. The
 * two sendV2 overloads add src, from the inherited SRC field or from tse, and ask for version
 * "v2". JSON failures reach the caller through notifyHttpError, and network failures through
 * notifyErrorInfo.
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
 * 個股類型 盈利預測摘要
 */
public class ForecastyearRequest extends F10Request {

    public void send(final String symbol, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseForecastYear(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    // A body that parseForecastYear cannot read is reported with the raw httpData
                    // instead of a parsed result.
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        // This request is sent without src and without a version argument.
        String[][] params = new String[][] {
                { "Token", AppInfo.token },
                { "Symbol", symbol },
        };

        get("nf", F10Type.D_EXPTSKSTATN, params, infoCallback);
    }

    /**
     * src is taken from the inherited SRC field at call time.
     */
    public void sendV2(final String symbol, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseForecastYear(httpData.data));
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
                {"src",SRC},
        };

        get("nf", F10Type.D_EXPTSKSTATN, params, infoCallback, "v2");
    }

    /**
     * This is identical to the SRC variant, except that the caller supplies the source as tse.
     */
    public void sendV2(final String symbol, final String tse, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseForecastYear(httpData.data));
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
                {"src",tse},
        };

        get("nf", F10Type.D_EXPTSKSTATN, params, infoCallback, "v2");
    }
}

/*
 * Fetches fund shareholding data for a symbol from the "nf" service's /fundshareholding path and
 * hands the parsed result to an IResponseCallback. Each send method wraps the caller's callback in
 * an IRequestInfoCallback. A body goes through ResponseParser.parseFundShareHolderInfo, a
 * JSONException is logged and turned into an HTTP error, and a transport failure is forwarded as
 * its ErrorInfo. The plain send writes the token and symbol into the query itself. sendV2 builds
 * its arguments with the inherited buildParams and asks for version "v2".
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

public class FundShareHolderInfoRequest extends F10Request {
    public void send(String symbol, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseFundShareHolderInfo(httpData.data));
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
        get("nf", "/fundshareholding", new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol}
        }, infoCallback);
    }

    public void sendV2(String symbol, IResponseCallback response) {
        // Delegates to the dated overload with "" as the date, so both forms share one callback
        // and one parameter path through buildParams.
        sendV2(symbol, "", response);
    }

    public void sendV2(String symbol, String date, final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(ResponseParser.parseFundShareHolderInfo(httpData.data));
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
        get("nf", "/fundshareholding", buildParams(symbol, date), infoCallback, "v2");
    }
}

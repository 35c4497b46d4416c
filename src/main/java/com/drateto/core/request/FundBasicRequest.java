/*
 * Requests the FNDBASICINFO path for a fund symbol and parses the body with
 * F10V2Parser.parseF10V2. Unlike its sibling request classes, it builds the parameters with the
 * inherited buildParams and passes the inherited version field, so both depend on the base class
 * state at call time. JSON failures go to notifyHttpError, and network failures to
 * notifyErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.F10V2Parser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

/** 基金資訊 <br>
 * 使用範圍 : 基金類型
 */
public class FundBasicRequest extends F10Request {

    public void send(final String symbol, final IResponseCallback callback) {

        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    callback.callback(F10V2Parser.parseF10V2(httpData.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    // When the body is not valid JSON, the caller gets notifyHttpError with the
                    // raw response instead of a parsed result.
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        get("nf", F10Type.FNDBASICINFO, buildParams(symbol), infoCallback, version);
    }

    /**
     * The only difference from the one-argument overload is that tse is passed to buildParams.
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
        get("nf", F10Type.FNDBASICINFO, buildParams(symbol, tse), infoCallback, version);
    }
}

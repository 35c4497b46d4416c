/*
 * Issues a v2 GET to "/bndshareipodetail" with the token, a symbol and the caller's src. The body
 * becomes a result through F10V2Parser.parseF10V2 and reaches the supplied IResponseCallback. It
 * differs from BndNewSharesCalRequest only in its path.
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
 * 查询可转债新股申购明细v2
 */

public class BndshareIPODetaiRequest extends F10Request{
    public void send(String symbolID, String strSrc, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                try {
                    // Parse failures are logged, then reported with notifyHttpError carrying the
                    // HttpData, so the callback sees an error rather than a partial result.
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }
        };

        // AppInfo.token is read when the parameter array is built, so the token current at this
        // call is the one sent.
        String api = "/bndshareipodetail";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
                {"Symbol",symbolID},
                {"src",strSrc},
        }, requestInfoCallback, "v2");
    }
}

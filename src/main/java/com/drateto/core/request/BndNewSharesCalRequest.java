/*
 * Sends one GET through the inherited F10Request.get with the current token, one symbol and a
 * caller-supplied src, asking for version v2. The reply body is parsed by F10V2Parser.parseF10V2
 * and handed to the caller's callback, while transport failures go to notifyErrorInfo unchanged.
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

public class BndNewSharesCalRequest extends F10Request{
    /*查询可转债新股计算器，查询不同配号后的申购明细，v2*/
    public void send(String symbolID, String strSrc, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                try {
                    // A JSONException from the parser is logged and reported through
                    // notifyHttpError with the raw HttpData, so the caller gets an error instead
                    // of a result.
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }
        };

        String api = "/bndnewsharescal";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
                {"Symbol",symbolID},
                {"src",strSrc},
        }, requestInfoCallback, "v2");
    }
}

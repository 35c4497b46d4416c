/*
 * Fetches a trading calendar from the v2 "/bndtradingday" endpoint. The request is not tied to a
 * symbol, so only the token and the caller's src are sent. The body is parsed by F10V2Parser and
 * given to the callback; transport errors go to notifyErrorInfo and parse errors to
 * notifyHttpError.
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

/*可转债交易日历*/
public class BondTradingDayRequest extends F10Request{

    public void send(String strSrc, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void exception(ErrorInfo info) {
                notifyErrorInfo(callback, info);
            }

            @Override
            public void callback(HttpData data) {
                try {
                    // A malformed body ends here as a JSONException, which is logged before the
                    // HTTP error is reported.
                    callback.callback(F10V2Parser.parseF10V2(data.data));
                } catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(callback, data);
                }
            }
        };

        String api = "/bndtradingday";
        get("nf", api, new String[][]{
                {"Token", AppInfo.token},
                {"src",strSrc},
        }, requestInfoCallback, "v2");
    }


}

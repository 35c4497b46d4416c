/*
 * Requests option expiry data for one symbol from the "/optionexpire" endpoint on the "pb" host,
 * always sending the fixed permission "SHOPT". The reply body goes straight to
 * CateRankingParser.parseOptionExpire, and the parsed result is passed to the callback without any
 * null check. Transport errors go through notifyErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.response.IResponseCallback;

public class OptionExpireRequest extends Request {
    
    public void send(final String symbol, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            
            @Override
            public void callback(HttpData httpData) {
                callback.callback(CateRankingParser.parseOptionExpire(httpData.data));
            }
            
            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        String[][] params = new String[][]{{"Token", AppInfo.token}, {"permis", "SHOPT"}, {"Symbol", symbol}};
        get("pb", "/optionexpire", params, requestInfoCallback);
    }

}

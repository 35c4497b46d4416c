/*
 * Requests the option list from "/optionlist" on the "pb" host with the fixed permission "SHOPT",
 * at the version held in the inherited verSion field. The parser builds the list from the body.
 * The paging totals come from the reply headers rather than the body, and the response is then
 * passed to the callback.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OptionListResponse;

public class OptionListRequest extends Request {
    
    public void send(final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            
            @Override
            public void callback(HttpData httpData) {
                OptionListResponse response = CateRankingParser.parseOptionList(httpData.data);
                // "pages" and "totalcount" are read from the reply headers and stored as given in
                // totalPage and totalNumber.
                response.totalPage = httpData.headers.get("pages");
                response.totalNumber = httpData.headers.get("totalcount");
                callback.callback(response);
            }
            
            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        
        String[][] params = new String[][]{{"Token", AppInfo.token}, {"permis", "SHOPT"}};
        get("pb", "/optionlist", params, requestInfoCallback, this.verSion);
    }

}

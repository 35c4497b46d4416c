/*
 * Deprecated request for stock info from the pb /stockinfo endpoint at version "v1". type is sent
 * as Param and also given to CateRankingParser.parseStockInfo to interpret the body. The shorter
 * overloads fill in type "bk" and an empty sort, and each one returns the IRequestInfoCallback it
 * registered.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.StockInfoResponse;

/**
 * Package: com.drateto.core.request
 */
@Deprecated
public class StockInfoRequest extends Request{


    /**
     * Defaults type to "bk".
     */
    public IRequestInfoCallback send(final String symbol, IResponseCallback callback){
        return send(symbol, "bk", callback);
    }

    public IRequestInfoCallback send(final String symbol, final String type, IResponseCallback callback){
        return send(symbol, type, "", callback );
    }

    /**
     * Returns the same IRequestInfoCallback passed to get, so the caller holds the object that
     * receives this response; callback must be non-null because both paths call it directly.
     */
    public IRequestInfoCallback send(final String symbol, final String type, final String sort, final IResponseCallback callback){
        IRequestInfoCallback iRequestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData hd) {
                StockInfoResponse response = CateRankingParser.parseStockInfo(hd.data, type);
                callback.callback(response);
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        String[][] params = new String[][]{
                {"Token", AppInfo.token},
                {"Symbol", symbol},
                {"Param", type}
        };

        get("pb", "/stockinfo", params, iRequestInfoCallback, "v1");

        return iRequestInfoCallback;
    }


}

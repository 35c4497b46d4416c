/*
 * Fetches HK market info from the "pb" service's /hkmarinfo path, version "v1", sending only the
 * token. It passes the CateRankingParser.parseHkMarketInfo result to the caller, and network
 * failures arrive as ErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.CateRankingParser;
import com.drateto.core.response.HKMarInfoResponse;
import com.drateto.core.response.IResponseCallback;

public class HKMarInfoRequest extends Request{
    public void send(final IResponseCallback callback) {
        IRequestInfoCallback infoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // A null or empty body is delivered as a null response rather than as an error, so
                // callers must treat null as no data.
                if (httpData.data == null || httpData.data.length() <= 0)
                    callback.callback(null);
                else {
                    HKMarInfoResponse hkMarInfo = CateRankingParser.parseHkMarketInfo(httpData.data);
                    callback.callback(hkMarInfo);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };

        get("pb", "/hkmarinfo", new String[][]{
                {"Token", AppInfo.token}
        }, infoCallback, "v1");
    }
}

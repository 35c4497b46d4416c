/*
 * Loads market configuration from "/service/marketinfo" and hands the body to MarketInfo.init.
 * Success is reported to the caller only when init accepts the body. The response delivered
 * carries only success set to true and the raw HttpData, not parsed fields.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.MarketInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MarketInfoResponse;

import org.json.JSONException;

public class MarketInfoRequest extends Request {

    public void send(final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {

            @Override
            public void callback(HttpData httpData) {
                try {
                    // The response is built before init is tried and is discarded on every failure
                    // path.
                    MarketInfoResponse response = new MarketInfoResponse();
                    response.success = true;
                    response.httpData = httpData;

                    // A null or empty body, an init that returns false and a JSONException during
                    // init all end in notifyHttpError, so callback.callback runs only after a
                    // successful init.
                    if (httpData.data != null && httpData.data.length() > 0) {
                        if (MarketInfo.init(httpData.data)) {
                            callback.callback(response);
                        } else {
                            notifyHttpError(callback, httpData);
                        }
                    } else {
                        notifyHttpError(callback, httpData);
                    }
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

        String api = "/service/marketinfo";
        String[][] commands = new String[][]{{"Token", AppInfo.token}};

        get("pb", api, commands, requestInfoCallback);
    }
}

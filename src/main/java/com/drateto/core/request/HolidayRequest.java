/*
 * Fetches the holiday list from the "pb" service's /service/holiday path, sending only the token,
 * and delivers the MarketDataParser.parseHolidays result. A JSONException is logged and reported
 * through notifyHttpError with the raw HttpData, and a network failure is forwarded as its
 * ErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.MarketDataParser;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;

public class HolidayRequest extends Request {
    public void send(final IResponseCallback response) {
        IRequestInfoCallback callback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    response.callback(MarketDataParser.parseHolidays(httpData.data));
                }
                catch (JSONException e) {
                    L.printStackTrace(e);
                    notifyHttpError(response, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(response, errorInfo);
            }
        };

        get("pb", "/service/holiday", new String[][]{
                {"Token", AppInfo.token},
        }, callback);
    }
}

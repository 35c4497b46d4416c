/*
 * Fetches ticks for an exchange-routed code from "/giservice/tick" and passes each reply to a
 * fresh ExchangeParser. If the optional comma-separated param is given, it is turned into a
 * time-range query string, which is stored on an ExchangeParameters object with the code and API.
 * getByParams then sends that object. A malformed param ends the call before sending, with -4 when
 * a callback exists.
 */
package com.drateto.core.request;

import android.text.TextUtils;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.exchange.ExchangeParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.util.TimeFormatUtil;
import com.drateto.core.util.ExchangeParameters;

class TickExchangeRequest extends Request {
    /**
     * When param is present, it must have exactly three comma-separated parts: a time or "0", a
     * count, and a direction flag.
     */
    public void send(String code, String param, String timeFormat, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                if (callback != null) {
                    ExchangeParser parser = new ExchangeParser();
                    callback.callback(parser.parseTick(httpData));
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                TickExchangeRequest.this.notifyErrorInfo(callback, errorInfo);
            }
        };
        ExchangeParameters parameters = new ExchangeParameters();
        if (!TextUtils.isEmpty(param)) {
            String[] parameterInfos = param.split(",");
            // A wrong part count ends the call; the -4 error is sent only when a callback exists.
            if (parameterInfos.length != 3) {
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                    return;
                }
                return;
            }
            try {
                StringBuilder timeRangeBuilder = new StringBuilder();
                // A first part of "0" asks for the latest ticks and ignores the direction:
                // "0,20,1" gives "start=-20".
                if ("0".equals(parameterInfos[0])) {
                    timeRangeBuilder.append("start=-");
                    timeRangeBuilder.append(parameterInfos[1]);
                } else if ("1".equals(parameterInfos[2])) {
                    timeRangeBuilder.append("start=-");
                    timeRangeBuilder.append(parameterInfos[1]);
                    timeRangeBuilder.append("&end_time=");
                    timeRangeBuilder.append(TimeFormatUtil.formatTime(parameterInfos[0], "yyyyMMdd-HHmmss"));
                } else {
                    // Any other direction reads forward: "T,20,0" gives
                    // "start=2&count=20&begin_time=" followed by the formatted T.
                    timeRangeBuilder.append("start=2&count=");
                    timeRangeBuilder.append(parameterInfos[1]);
                    timeRangeBuilder.append("&begin_time=");
                    timeRangeBuilder.append(TimeFormatUtil.formatTime(parameterInfos[0], "yyyyMMdd-HHmmss"));
                }
                parameters.setTimeRange(timeRangeBuilder.toString());
            } catch (Exception e) {
                L.printStackTrace(e);
                if (callback != null) {
                    notifyError(callback, -4, "参数有误");
                    return;
                }
                return;
            }
        }
        // Without a param, no time range is set, and only the code and API go out.
        parameters.setCode(code).setApi("/giservice/tick");
        getByParams(parameters, requestInfoCallback);
    }
}

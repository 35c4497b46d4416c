package com.drateto.core.request;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.exchange.ExchangeParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.util.ExchangeParameters;

/**
 * The K-lines of an exchange-rate code ("gi"/"fe") from the "/giservice/kline" api, parsed by ExchangeParser; built
 * like TickExchangeRequest.
 */
public class ExchangeKlineRequest extends Request {
    public void send(final String code, final String datetime, final String period, final int recovery, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                if (callback != null) {
                    callback.callback(new ExchangeParser().parseOhlc(httpData, "yyyyMMddHHmmss"));
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        ExchangeParameters parameters = new ExchangeParameters();
        // period, the end time (datetime with its "#" dropped, or the latest when null) and the
        // adjustment (recovery) go in Param.
        parameters.setTimeRange("period=" + period + "&fq=" + recovery
                + (datetime == null ? "" : "&end_time=" + datetime.replace("#", "")));
        parameters.setCode(code).setApi("/giservice/kline");
        getByParams(parameters, requestInfoCallback);
    }
}

/*
 * Asks the exchange-rate service for a ranking list and hands the ExchangeParser result to the
 * caller; errors go through notifyErrorInfo.
 */
package com.drateto.core.request;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.exchange.ExchangeParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.util.ExchangeParameters;

/**
 * The ranking list (range: "begin,count") of an exchange-rate code ("gi"/"fe") from the "/giservice/list" api, parsed by ExchangeParser; built
 * like TickExchangeRequest.
 */
public class CatesortingExchangeRequest extends Request {
    public void send(final String code, String range, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // When callback is null the reply is dropped without being parsed.
                if (callback != null) {
                    callback.callback(new ExchangeParser().parseCateSorting(httpData.data, code));
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo);
            }
        };
        ExchangeParameters parameters = new ExchangeParameters();
        // With a null range no time range is set, so the request carries only the code and the
        // api.
        if (range != null) {
            parameters.setTimeRange(range);
        }
        parameters.setCode(code).setApi("/giservice/list");
        getByParams(parameters, requestInfoCallback);
    }
}

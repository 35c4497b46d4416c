/*
 * Sends one request through getByParams with the code and the quote api path, then parses the
 * reply body with ExchangeParser.parseQuote and hands the result to the caller. The market
 * argument is not sent to the server; it only steers the parse.
 */
package com.drateto.core.request;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.parser.exchange.ExchangeParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.util.ExchangeParameters;

/**
 * The quote of an exchange-rate code ("gi"/"fe") from the "/giservice/quote" api, parsed by ExchangeParser; built
 * like TickExchangeRequest.
 */
public class QuoteDetailExchangeRequest extends Request {
    public void send(final String code, final String market, final IResponseCallback callback) {
        IRequestInfoCallback requestInfoCallback = new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // With a null callback the reply is dropped without being parsed.
                if (callback != null) {
                    callback.callback(new ExchangeParser().parseQuote(httpData.data, market));
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                // Failures pass the whole ErrorInfo on through the base class rather than a bare
                // code and message.
                notifyErrorInfo(callback, errorInfo);
            }
        };
        ExchangeParameters parameters = new ExchangeParameters();
        parameters.setCode(code).setApi("/giservice/quote");
        getByParams(parameters, requestInfoCallback);
    }
}

package com.drateto.core.request;

import com.drateto.core.response.IResponseCallback;

/**
 * The quote of one code: a QuoteRequest for a single code.
 */
public class QuoteDetailRequest extends QuoteRequest {
    public void send(String code, IResponseCallback callback) {
        send(new String[]{code}, callback);
    }

    public void send(String code, int[] priceParam, int[] categoryParam, IResponseCallback callback) {
        send(new String[]{code}, priceParam, categoryParam, callback);
    }
}

/*
 * Sends a GET with no headers to the ping path of the given server and reports success with an
 * empty Response; the reply body is not read.
 */
package com.drateto.core.request;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;

/**
 * Checks that a server (its address is the site) answers.
 */
public class PingRequest extends Request {
    public void send(String server, final IResponseCallback callback) {
        get(server, "/v1/service/ping", new String[][]{}, new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                // Any reply that reaches callback counts as success.
                notifyResponse(callback, new Response());
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                // Errors pass through unchanged; unlike EchoRequest, no server is attached with
                // setQuery.
                notifyErrorInfo(callback, errorInfo);
            }
        });
    }
}

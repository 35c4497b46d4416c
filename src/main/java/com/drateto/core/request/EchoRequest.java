package com.drateto.core.request;

import com.drateto.core.bean.log.ErrorInfo;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestInfoCallback;
import com.drateto.core.response.EchoResponse;
import com.drateto.core.response.IResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first step of registration: asks one echo server (its address is the site) for its time.
 * The reply is JSON with "timestamp"; the response carries it and the server's address.
 */
public class EchoRequest extends Request {
    public void send(final String server, final IResponseCallback callback) {
        get(server, "/v1/service/echo", new String[][]{}, new IRequestInfoCallback() {
            @Override
            public void callback(HttpData httpData) {
                try {
                    EchoResponse response = new EchoResponse();
                    response.ip = server;
                    response.info = new EchoResponse.Info();
                    response.info.timestamp = new JSONObject(httpData.data).getString("timestamp");
                    notifyResponse(callback, response);
                } catch (JSONException e) {
                    notifyHttpError(callback, httpData);
                }
            }

            @Override
            public void exception(ErrorInfo errorInfo) {
                notifyErrorInfo(callback, errorInfo.setQuery(server));
            }
        });
    }
}

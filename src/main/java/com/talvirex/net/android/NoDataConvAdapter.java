package com.talvirex.net.android;

import com.talvirex.net.NetTask;
import com.talvirex.net.ResultCallback;

public final class NoDataConvAdapter implements RequestSender {
    private final com.talvirex.net.RequestSender connection;

    public NoDataConvAdapter(com.talvirex.net.RequestSender sender) {
        this.connection = sender;
    }

    public final void sendRequest(String method, String requestUrl, ResultCallback callback) {
        connection.sendNoSession(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback));
    }

    public final void sendRequestFlagged(String method, String requestUrl, ResultCallback callback, boolean flag) {
        connection.send(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback), flag);
    }

    @Override
    public final void sendRequestAsync(String method, String requestUrl, ResponseCallback callback) {
        connection.sendNoSession(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback));
    }

    @Override
    public final void sendRequestFlagged(String method, String requestUrl, ResponseCallback callback, boolean flag) {
        connection.send(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback), flag);
    }

    @Override
    public final NetTask sendRequestForHandle(String method, String requestUrl, ResponseCallback callback) {
        return connection.submit(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback));
    }

    @Override
    public final boolean cancelRequest(NetTask handle) {
        return connection.connection.cancel(handle);
    }
}

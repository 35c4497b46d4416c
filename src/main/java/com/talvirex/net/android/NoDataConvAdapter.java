/*
 * Adapts a core request sender to the Android callback interfaces. Each call appends
 * "&IgnoreDataConv=1" to the URL and wraps the callback in a ResponseHandler, which delivers the
 * result on the thread whose Looper built it. Plain and async calls use the sender's no-session
 * path; flagged calls pass the retry flag to send; the handle variant returns the submitted task
 * for a later cancel.
 */
package com.talvirex.net.android;

import com.talvirex.net.NetTask;
import com.talvirex.net.ResultCallback;

public final class NoDataConvAdapter implements RequestSender {
    private final com.talvirex.net.RequestSender sender;

    public NoDataConvAdapter(com.talvirex.net.RequestSender sender) {
        this.sender = sender;
    }

    /**
     * Takes a raw-bytes ResultCallback rather than parsed tables and is not part of RequestSender.
     */
    public final void sendRequest(String method, String requestUrl, ResultCallback callback) {
        // The flag is joined with '&', so requestUrl must already carry a query string: "a?x=1"
        // becomes "a?x=1&IgnoreDataConv=1".
        sender.sendNoSession(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback));
    }

    public final void sendRequestFlagged(String method, String requestUrl, ResultCallback callback, boolean retryable) {
        sender.send(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback), retryable);
    }

    @Override
    public final void sendRequestAsync(String method, String requestUrl, ResponseCallback callback) {
        sender.sendNoSession(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback));
    }

    @Override
    public final void sendRequestFlagged(String method, String requestUrl, ResponseCallback callback, boolean retryable) {
        sender.send(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback), retryable);
    }

    @Override
    public final NetTask sendRequestForHandle(String method, String requestUrl, ResponseCallback callback) {
        return sender.submit(method, requestUrl + "&IgnoreDataConv=1", new ResponseHandler(callback));
    }

    @Override
    public final boolean cancelRequest(NetTask handle) {
        // Cancellation goes through the sender's underlying connection, not the sender itself.
        return sender.connection.cancel(handle);
    }
}

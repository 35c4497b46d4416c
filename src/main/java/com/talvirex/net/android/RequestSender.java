/*
 * Sends requests whose results return as parsed tables through a ResponseCallback; the handle
 * variant returns a NetTask for cancelRequest.
 */
package com.talvirex.net.android;

import com.talvirex.net.NetTask;

public interface RequestSender {
    void sendRequestAsync(String method, String requestUrl, ResponseCallback callback);

    void sendRequestFlagged(String method, String requestUrl, ResponseCallback callback, boolean retryable);

    NetTask sendRequestForHandle(String method, String requestUrl, ResponseCallback callback);

    boolean cancelRequest(NetTask handle);
}

package com.talvirex.net.android;

import com.talvirex.net.NetTask;

public interface RequestSender {
    void sendRequestAsync(String method, String requestUrl, ResponseCallback callback);

    void sendRequestFlagged(String method, String requestUrl, ResponseCallback callback, boolean flag);

    NetTask sendRequestForHandle(String method, String requestUrl, ResponseCallback callback);

    boolean cancelRequest(NetTask handle);
}

package com.sytenia.stock;

import cn.com.ralvilix.util.NetMessageKtKt;

import com.talvirex.net.RequestConfig;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.callback.ResponseListener;

/** Sends a request of the message server (505/x) over the info connection, named by its action. */
public final class MessageRequester {
    private MessageRequester() {
    }

    public static void request(String action, String body, final ResponseListener listener) {
        EnoAndroidEnv.getConnectionById(RequestConfig.INFO).sendRequestFlagged(action, body,
            (token, data, error) -> listener.onResponse(token, data, error == null ? null : NetMessageKtKt.msg(error)), false);
    }
}

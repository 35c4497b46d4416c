/*
 * Sends a request asynchronously on the connection for envId, looking the connection up again on
 * every call.
 */
package cn.com.ralvilix.start.model;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;

/**
 * 发送网络请求
 *
 */

public final class RequestSender {

    private static int envId = 403;

    public static void send(String tag, String params, ResponseCallback callback) {
        EnoAndroidEnv.getConnectionById(envId).sendRequestAsync(tag, params, callback);
    }
}

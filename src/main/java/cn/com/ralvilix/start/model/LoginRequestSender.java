/*
 * Sends login-related requests through one connection looked up from EnoAndroidEnv by envId.
 */
package cn.com.ralvilix.start.model;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

/**
 * 发送登录相关的网络请求
 *
 */

public final class LoginRequestSender {

    private static int envId = -803;
    /**
     * Looked up once when the class initializes, so changing envId later does not change the
     * connection.
     */
    private static final NoDataConvAdapter sender = EnoAndroidEnv.getConnectionById(envId);

    public static void send(String tag, String params, ResponseCallback callback) {
        sender.sendRequestFlagged(tag, params, callback, true);
    }
}

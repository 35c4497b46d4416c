/*
 * Sends level-2 requests over a cached connection. request and requestPlain differ only in the
 * flag given to sendRequestFlagged: true or false.
 */
package cn.com.ralvilix.l2perms.permission;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

/**
 * 说明：服务器通信封装，用于向后台发送请求。
 */
public final class Level2Net {
    // 连接编号
    public static int serverId = -801;
    private static RequestSender client;

    public static void request(String method, String param, ResponseCallback callback) {
        getClient().sendRequestFlagged(method, param, callback, true);
    }

    public static void requestPlain(String method, String param, ResponseCallback callback) {
        getClient().sendRequestFlagged(method, param, callback, false);
    }

    /**
     * serverId is used only while client is still null, so changing it after the first successful
     * lookup does not change the connection that is used.
     */
    private static RequestSender getClient() {
        if (client == null) {
            client = EnoAndroidEnv.getConnectionById(serverId);
        }
        return client;
    }
}

/*
 * Sends a named request with its payload over a connection looked up by a fixed id; the connection
 * is fetched on the first send and kept in a static field for every later call.
 */
package cn.com.ralvilix.assets.parser;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

/**
 *   从服务器端获取数据请求接口
 */
public final class AssetRequester {

    private static RequestSender sender = null;
    private static int requestId = -801;

    /**
     * 请求数据
     */
    public static void send(String actionName, String sendData, ResponseCallback callback) {
        if (sender == null) {
            sender = EnoAndroidEnv.getConnectionById(requestId);
        }
        sender.sendRequestFlagged(actionName, sendData, callback, false);
    }

}

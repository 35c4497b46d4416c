/*
 * Sends message-content requests over a connection fetched once for its channel id. Unlike the
 * other request classes, it takes a ResultCallback that receives raw bytes.
 */
package cn.com.ralvilix.model.bulletin;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;

/**
 * 发送消息内容的请求类
 */
public final class MessageRequest {

    private static int channelId = 400;
    private static final NoDataConvAdapter client;
    static {
        client = EnoAndroidEnv.getConnectionById(channelId);
    }

    @Deprecated
    public static void postRequest(String id, String req, ResultCallback callback) {
        client.sendRequestFlagged(id, req, callback, true);
    }
}

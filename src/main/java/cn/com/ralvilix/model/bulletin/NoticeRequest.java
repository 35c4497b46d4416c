/*
 * Sends notice requests over a connection fetched once, at class initialization. It uses the same
 * channel id as ConfigRequest, and every call has the flag set to true.
 */
package cn.com.ralvilix.model.bulletin;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class NoticeRequest {
    private static int channelId = -800;
    private static final NoDataConvAdapter client;
    static {
        client = EnoAndroidEnv.getConnectionById(channelId);
    }

    public static void postRequest(String id, String req, ResponseCallback callback) {
        client.sendRequestFlagged(id, req, callback, true);
    }
}

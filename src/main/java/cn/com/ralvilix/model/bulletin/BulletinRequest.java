/*
 * Sends bulletin requests over one shared connection. The connection is looked up by channel id
 * when the class is first initialized, and every call uses it with the flag set to true.
 */
package cn.com.ralvilix.model.bulletin;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class BulletinRequest {

    private static int channelId = 403;
    private static final NoDataConvAdapter client;
    static {
        client = EnoAndroidEnv.getConnectionById(channelId);
    }

    public static void postRequest(String id, String req, ResponseCallback callback) {
        client.sendRequestFlagged(id, req, callback, true);
    }
}

/*
 * Sends requests over the connection with id 400, which is obtained once at class load, using
 * sendRequestAsync rather than the flagged send that the other request classes use.
 */
package cn.com.ralvilix.model.config;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class PostRequest {
    private static int funcNo = 400;
    private static final NoDataConvAdapter netClient = EnoAndroidEnv.getConnectionById(400);

    public static void request(String tag, String query, ResponseCallback responseCallback) {
        netClient.sendRequestAsync(tag, query, responseCallback);
    }
}

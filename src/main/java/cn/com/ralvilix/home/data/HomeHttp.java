/*
 * Sends asynchronous requests on a connection that is fetched from EnoAndroidEnv by id on the
 * first request call. It is then cached in a static field for later calls.
 */
package cn.com.ralvilix.home.data;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

public final class HomeHttp {
    private static RequestSender client;

    public static void request(String key, String param, ResponseCallback callback) {
        getClient().sendRequestAsync(key, param, callback);
    }

    private static RequestSender getClient() {
        if (client == null) {
            client = EnoAndroidEnv.getConnectionById(403);
        }
        return client;
    }
}

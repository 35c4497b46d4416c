/*
 * Sends an asynchronous request with the given URL and project id over connection 403, answering
 * through the callback.
 */
package cn.com.ralvilix.ads.model;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;

public final class AdsRequest {
    private static int serverId = 403;

    public static void sendRequest(String comUrl, String projid, ResponseCallback callback) {
        EnoAndroidEnv.getConnectionById(serverId).sendRequestAsync(comUrl, projid, callback);
    }
}

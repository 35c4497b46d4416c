/*
 * Sends requests on a connection that the static initializer fetches once from EnoAndroidEnv by
 * envId. Every request uses sendRequestFlagged with the flag set to true.
 */
package cn.com.ralvilix.home.data;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class EnoRequest {
    private static final NoDataConvAdapter client;
    private static int envId = 401;

    static {
        client = EnoAndroidEnv.getConnectionById(envId);
    }

    public static void request(String tag, String param, ResponseCallback callback) {
        client.sendRequestFlagged(tag, param, callback, true);
    }
}

/*
 * Sends requests over the connection with id -802, which is created once when the class
 * initializes, passing true as the last argument of sendRequestFlagged.
 */
package cn.com.ralvilix.model.config;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class TokenRequest {
    /**
     * Public, and set to the same id as the connection below.
     */
    public static int funcNo = -802;

    private static final NoDataConvAdapter netClient = EnoAndroidEnv.getConnectionById(-802);

    public static void request(String tag, String query, ResponseCallback responseCallback) {
        netClient.sendRequestFlagged(tag, query, responseCallback, true);
    }
}

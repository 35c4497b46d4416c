/*
 * Sends requests over the connection with id -800, which is obtained once at class initialization;
 * each call passes true as the flag argument.
 */
package cn.com.ralvilix.model.config;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;

public final class PlainRequest {
    /**
     * Holds the same id that is used to fetch the connection below.
     */
    private static int funcNo = -800;

    private static final NoDataConvAdapter netClient = EnoAndroidEnv.getConnectionById(-800);

    public static void request(String tag, String query, ResultCallback resultCallback) {
        netClient.sendRequestFlagged(tag, query, resultCallback, true);
    }
}

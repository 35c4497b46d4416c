package cn.com.ralvilix.model.config;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

/**
 * Uploads a start-up log (the migration record, 1800/25) on the connection with id -400, the one
 * the start-up login uses, ahead of the login itself.
 */
public final class LogRequest {
    private static final NoDataConvAdapter netClient = EnoAndroidEnv.getConnectionById(-400);

    public static void send(String tag, String query, ResponseCallback responseCallback) {
        netClient.sendRequestFlagged(tag, query, responseCallback, true);
    }
}

/*
 * Wraps the connection with id -400 in three static send methods. The connection is fetched once
 * when the class initializes, and the two request overloads accept either callback type.
 */
package cn.com.ralvilix.model.config;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class LoginRequest {
    /**
     * Holds the same id that is passed to getConnectionById below.
     */
    private static int funcNo = -400;

    private static final NoDataConvAdapter netClient = EnoAndroidEnv.getConnectionById(-400);

    public static void request(String tag, String query, ResultCallback resultCallback) {
        netClient.sendRequestFlagged(tag, query, resultCallback, true);
    }

    public static void request(String tag, String query, ResponseCallback responseCallback) {
        netClient.sendRequestFlagged(tag, query, responseCallback, true);
    }

    /**
     * Differs from the ResponseCallback overload of request only by passing false instead of true
     * as the last argument of sendRequestFlagged.
     */
    public static void requestUncached(String tag, String query, ResponseCallback responseCallback) {
        netClient.sendRequestFlagged(tag, query, responseCallback, false);
    }
}

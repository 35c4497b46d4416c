/*
 * Sends requests over one connection, looked up by id -400 once when the class loads; each request
 * is sent with the flag set to true.
 */
package cn.com.ralvilix.uac;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class UacRequest {
    private static int envCode = -400;
    private static final NoDataConvAdapter connection;

    static {
        connection = EnoAndroidEnv.getConnectionById(-400);
    }

    public static void request(String id, String param, ResponseCallback callback) {
        connection.sendRequestFlagged(id, param, callback, true);
    }
}

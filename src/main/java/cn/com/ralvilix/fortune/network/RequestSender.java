/*
 * Sends requests through one shared connection, obtained with id -803 on first use and kept in a
 * static field; send passes the function id, parameters and callback to it with the flag set to
 * true.
 */
package cn.com.ralvilix.fortune.network;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class RequestSender {
    private static NoDataConvAdapter connection;

    private static NoDataConvAdapter getConnection() {
        if (connection == null) {
            connection = EnoAndroidEnv.getConnectionById(-803);
        }
        return connection;
    }

    public static void send(String functionId, String params, ResponseCallback callback) {
        getConnection().sendRequestFlagged(functionId, params, callback, true);
    }
}

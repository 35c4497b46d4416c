/*
 * Sends named requests over one shared connection looked up by serverId.
 */
package cn.com.ralvilix.webinfo.article;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class NetRequests {

    public static int serverId = -802;
    /**
     * Resolved once at class load from serverId's initial value. Assigning serverId later does not
     * change this connection.
     */
    private static final NoDataConvAdapter netClient = EnoAndroidEnv.getConnectionById(serverId);

    public static void send(String name, String params, ResponseCallback callback) {
        netClient.sendRequestFlagged(name, params, callback, true);
    }

}

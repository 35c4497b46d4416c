/*
 * Sends requests over a second lazily obtained connection, chosen by its own envCode and separate
 * from EnoRequests. ResultCallback listeners take the legacy path, and ResponseCallback listeners
 * can only send uncached requests.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

public final class SecondaryEnoRequests {

    /**
     * 客户端环境代码
     */
    public static int envCode = -803;

    private static RequestSender client;

    @Deprecated
    public static void requestCachedLegacy(String funcName, String data, ResultCallback listener) {
        getClient();
        // Nothing is sent, and the listener is never called, unless the connection is a
        // NoDataConvAdapter.
        if (client instanceof NoDataConvAdapter) {
            ((NoDataConvAdapter) client).sendRequestFlagged(funcName, data, listener, true);
        }
    }

    @Deprecated
    public static void requestUncachedLegacy(String funcName, String data, ResultCallback listener) {
        getClient();
        if (client instanceof NoDataConvAdapter) {
            ((NoDataConvAdapter) client).sendRequestFlagged(funcName, data, listener, false);
        }
    }

    /**
     * Sends with the cached flag false directly through the RequestSender.
     */
    public static void requestUncached(String funcName, String data, ResponseCallback listener) {
        getClient().sendRequestFlagged(funcName, data, listener, false);
    }

    private static RequestSender getClient() {
        if (client == null) {
            client = EnoAndroidEnv.getConnectionById(envCode);
        }
        return client;
    }

}

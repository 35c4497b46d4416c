/*
 * Sends requests over one lazily obtained connection chosen by envCode. ResponseCallback listeners
 * go directly to the RequestSender, and ResultCallback listeners go through the deprecated legacy
 * path. The boolean passed to sendRequestFlagged is true for the cached variants and false for the
 * uncached ones.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

public final class EnoRequests {

    /**
     * 客户端环境代码
     */
    public static int envCode = -800;

    private static RequestSender client;

    /**
     * The request is sent only when the connection is a NoDataConvAdapter; otherwise nothing is
     * sent and the listener is never called.
     */
    @Deprecated
    public static void requestCachedLegacy(String funcName, String data, ResultCallback listener) {
        getClient();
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
     * The ResponseCallback overloads send through the RequestSender itself, so no adapter check
     * applies to them.
     */
    public static void requestCached(String funcName, String data, ResponseCallback listener) {
        getClient().sendRequestFlagged(funcName, data, listener, true);
    }

    public static void requestUncached(String funcName, String data, ResponseCallback listener) {
        getClient().sendRequestFlagged(funcName, data, listener, false);
    }

    /**
     * The request classes' other names for a request; sent as requestUncached (not resent after a
     * reconnect), since some of them place orders or move money.
     */
    public static void request(String funcName, String data, ResponseCallback listener) { requestUncached(funcName, data, listener); }
    public static void send(String funcName, String data, ResponseCallback listener) { requestUncached(funcName, data, listener); }
    public static void sendRequest(String funcName, String data, ResponseCallback listener) { requestUncached(funcName, data, listener); }
    public static void query(String funcName, String data, ResponseCallback listener) { requestUncached(funcName, data, listener); }
    public static void sendQuery(String funcName, String data, ResponseCallback listener) { requestUncached(funcName, data, listener); }
    public static void submit(String funcName, String data, ResponseCallback listener) { requestUncached(funcName, data, listener); }

    /**
     * The overload is chosen by the listener's static type: a ResultCallback listener is routed to
     * the legacy path with the same cached flag.
     */
    public static void requestCached(String funcName, String data, ResultCallback listener) {
        requestCachedLegacy(funcName, data, listener);
    }

    public static void requestUncached(String funcName, String data, ResultCallback listener) {
        requestUncachedLegacy(funcName, data, listener);
    }

    /**
     * The connection is looked up on the first call and reused afterwards; a null result is looked
     * up again on the next call.
     */
    private static RequestSender getClient() {
        if (client == null) {
            client = EnoAndroidEnv.getConnectionById(envCode);
        }
        return client;
    }
}

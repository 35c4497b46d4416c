/*
 * Static entry points for sending requests over one shared connection, looked up by serviceId.
 * Every method ends in sender.sendRequestFlagged and differs only in its last argument.
 * sendFlagged, request and sendQuery pass true, while sendUnflagged, send, sendOrder and
 * requestOrder pass false. Each deprecated ResultCallback overload has a ResponseCallback overload
 * that behaves the same.
 */
package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class OtcRequests {
    public static int serviceId = -801;
    /**
     * The connection is fetched once, during class initialization, using serviceId's value at that
     * moment; assigning serviceId later does not change sender.
     */
    private static final NoDataConvAdapter sender = EnoAndroidEnv.getConnectionById(serviceId);

    @Deprecated
    public static void sendFlagged(String funcName, String data, ResultCallback listener) {
        sender.sendRequestFlagged(funcName, data, listener, true);
    }

    public static void sendFlagged(String funcName, String data, ResponseCallback listener) {
        sender.sendRequestFlagged(funcName, data, listener, true);
    }

    @Deprecated
    public static void sendUnflagged(String funcName, String data, ResultCallback listener) {
        sender.sendRequestFlagged(funcName, data, listener, false);
    }

    public static void sendUnflagged(String funcName, String data, ResponseCallback listener) {
        sender.sendRequestFlagged(funcName, data, listener, false);
    }

    /** Queries: sent again after a reconnect, like sendFlagged. */
    public static void request(String funcName, String data, ResponseCallback listener) {
        sendFlagged(funcName, data, listener);
    }

    /**
     * Same behavior as request: a flagged send.
     */
    public static void sendQuery(String funcName, String data, ResponseCallback listener) {
        sendFlagged(funcName, data, listener);
    }

    @Deprecated
    public static void sendQuery(String funcName, String data, ResultCallback listener) {
        sendFlagged(funcName, data, listener);
    }

    /** Orders and confirmations: sent once, like sendUnflagged. */
    public static void send(String funcName, String data, ResponseCallback listener) {
        sendUnflagged(funcName, data, listener);
    }

    @Deprecated
    public static void send(String funcName, String data, ResultCallback listener) {
        sendUnflagged(funcName, data, listener);
    }

    /**
     * sendOrder and requestOrder behave exactly like send: an unflagged send.
     */
    public static void sendOrder(String funcName, String data, ResponseCallback listener) {
        sendUnflagged(funcName, data, listener);
    }

    public static void requestOrder(String funcName, String data, ResponseCallback listener) {
        sendUnflagged(funcName, data, listener);
    }
}

package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

public final class OtcRequests {
    public static int serviceId = -801;
    /**
     * The connection is looked up once, when the class initializes, using serviceId's value at
     * that moment; changing serviceId later does not redirect sender.
     */
    private static final NoDataConvAdapter sender = EnoAndroidEnv.getConnectionById(serviceId);

    @Deprecated
    public static void sendFlagged(String s, String str, ResultCallback c) {
        sender.sendRequestFlagged(s, str, c, true);
    }

    public static void sendFlagged(String s, String str, ResponseCallback c) {
        sender.sendRequestFlagged(s, str, c, true);
    }

    @Deprecated
    public static void sendUnflagged(String s, String str, ResultCallback c) {
        sender.sendRequestFlagged(s, str, c, false);
    }

    public static void sendUnflagged(String s, String str, ResponseCallback c) {
        sender.sendRequestFlagged(s, str, c, false);
    }

    /** Queries: sent again after a reconnect, like sendFlagged. */
    public static void request(String s, String str, ResponseCallback c) {
        sendFlagged(s, str, c);
    }

    public static void sendQuery(String s, String str, ResponseCallback c) {
        sendFlagged(s, str, c);
    }

    @Deprecated
    public static void sendQuery(String s, String str, ResultCallback c) {
        sendFlagged(s, str, c);
    }

    /** Orders and confirmations: sent once, like sendUnflagged. */
    public static void send(String s, String str, ResponseCallback c) {
        sendUnflagged(s, str, c);
    }

    @Deprecated
    public static void send(String s, String str, ResultCallback c) {
        sendUnflagged(s, str, c);
    }

    public static void sendOrder(String s, String str, ResponseCallback c) {
        sendUnflagged(s, str, c);
    }

    public static void requestOrder(String s, String str, ResponseCallback c) {
        sendUnflagged(s, str, c);
    }
}

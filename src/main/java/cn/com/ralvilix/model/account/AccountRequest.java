package cn.com.ralvilix.model.account;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;

/**
 * Registers the soft account (1300/9, the automatic registration of a migrated utid and phone
 * number) on the connection with id -400, like the start-up login it stands in for.
 */
public final class AccountRequest {
    private static final NoDataConvAdapter netClient = EnoAndroidEnv.getConnectionById(-400);

    public static void send(String tag, String query, ResponseCallback responseCallback) {
        netClient.sendRequestFlagged(tag, query, responseCallback, true);
    }
}

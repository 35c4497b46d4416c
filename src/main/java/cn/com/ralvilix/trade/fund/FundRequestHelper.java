/*
 * Sends asynchronous requests over one shared connection: the first call fetches connection 403
 * from EnoAndroidEnv and later calls reuse it.
 */
package cn.com.ralvilix.trade.fund;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

public final class FundRequestHelper {

    private static RequestSender client;

    public static void request(String funcNo, String params, ResponseCallback callback) {
        if (client == null) {
            client = EnoAndroidEnv.getConnectionById(403);
        }
        client.sendRequestAsync(funcNo, params, callback);
    }
}

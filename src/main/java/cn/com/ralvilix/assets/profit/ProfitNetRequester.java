/*
 * Static gateway that sends every profit request here over one shared connection; the reply goes
 * to the given callback.
 */
package cn.com.ralvilix.assets.profit;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

/**
 * 数据请求通用类
 */
public final class ProfitNetRequester {
    private static RequestSender requestClient;
    private static int funcNo = -801;

    public static void request(String key, String input, ResponseCallback callback)
    {
        // The connection is fetched on the first call and reused for later ones.
        if(requestClient == null)
            requestClient = EnoAndroidEnv.getConnectionById(funcNo);

        requestClient.sendRequestFlagged(key, input, callback, true);
    }
}

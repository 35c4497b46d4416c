/*
 * Sends requests asynchronously over one shared connection, which is fetched by id on the first
 * send and reused by every later call.
 */
package cn.com.ralvilix.hq.hs;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

public final class HsRequester {
    private static RequestSender requester;

    public static void send(String tag, String content, ResponseCallback callback){
        if(requester==null){
            requester = EnoAndroidEnv.getConnectionById(403);
        }
        requester.sendRequestAsync(tag, content, callback);
    }
}

/*
 * Sends requests asynchronously over one shared connection, looked up by id on the first send and
 * reused afterwards.
 */
package cn.com.ralvilix.model.net;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.RequestSender;
import com.talvirex.net.android.ResponseCallback;

/**
 * 统一的请求发送入口，共用 403 号连接
 */
public final class EnoRequester {

    public static void send(String resId, String params, ResponseCallback callback) {
        // Returns without waiting; the reply goes to callback.
        getRequester().sendRequestAsync(resId, params, callback);
    }

    private static RequestSender sharedRequester;

    private static RequestSender getRequester() {
        if(sharedRequester == null) {
            sharedRequester = EnoAndroidEnv.getConnectionById(403);
        }
        return sharedRequester;
    }

}

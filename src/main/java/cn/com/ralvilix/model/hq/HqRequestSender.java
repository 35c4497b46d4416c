package cn.com.ralvilix.model.hq;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.NoDataConvAdapter;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.net.ResultCallback;

/**
 * HQ 行情请求发送器。
 *
 * <p>底层连接实例（编号 400）在 {@link #send(String, String, ResponseCallback)} 中复用。
 */
public final class HqRequestSender {

    private static NoDataConvAdapter cachedClient;

    /**
     * 发送一次 HQ 请求（每次调用都重新获取连接 400，不使用缓存实例）。
     */
    @Deprecated
    public static void sendLegacy(String reqUrl, String content, ResultCallback callback) {
        // Connection 400 is fetched again on every call and sent through sendRequest with a ResultCallback.
        EnoAndroidEnv.getConnectionById(400).sendRequest(reqUrl, content, callback);
    }

    /**
     * 使用缓存的连接实例发送 HQ 请求。
     *
     * @param reqUrl   请求路径/功能号描述
     * @param content  请求内容体
     * @param callback 响应回调
     */
    public static void send(String reqUrl, String content, ResponseCallback callback) {
        getClient().sendRequestAsync(reqUrl, content, callback);
    }

    public static void send(String reqUrl, String content, ResultCallback callback) {
        getClient().sendRequest(reqUrl, content, callback);
    }

    /**
     * 懒初始化连接 400 的缓存实例。
     */
    private static NoDataConvAdapter getClient() {
        // Only the first call obtains connection 400; later calls return that stored instance,
        // unlike sendLegacy.
        if (cachedClient == null) {
            cachedClient = EnoAndroidEnv.getConnectionById(400);
        }
        return cachedClient;
    }
}

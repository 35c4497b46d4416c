package cn.com.ralvilix.model.hq;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.d_2;
import com.talvirex.net.android.f;
import com.talvirex.net.o;

/**
 * HQ 行情请求发送器。
 *
 * <p>底层连接实例（编号 400）在 {@link #send(String, String, f)} 中复用。
 */
public final class HqRequestSender {

    private static d_2 cachedClient;

    /**
     * 发送一次 HQ 请求（每次调用都重新获取连接 400，不使用缓存实例）。
     */
    @Deprecated
    public static void sendLegacy(String reqUrl, String content, o callback) {
        // Connection 400 is fetched again on every call and sent through c with an o callback.
        EnoAndroidEnv.hy(400).c(reqUrl, content, callback);
    }

    /**
     * 使用缓存的连接实例发送 HQ 请求。
     *
     * @param reqUrl   请求路径/功能号描述
     * @param content  请求内容体
     * @param callback 响应回调
     */
    public static void send(String reqUrl, String content, f callback) {
        getClient().d(reqUrl, content, callback);
    }

    /**
     * 懒初始化连接 400 的缓存实例。
     */
    private static d_2 getClient() {
        // Only the first call obtains connection 400; later calls return that stored instance,
        // unlike sendLegacy.
        if (cachedClient == null) {
            cachedClient = EnoAndroidEnv.hy(400);
        }
        return cachedClient;
    }
}

package cn.com.ralvilix.model.article;

import com.talvirex.net.android.EnoAndroidEnv;
import com.talvirex.net.android.ResponseCallback;

/**
 * 网络请求入口
 */
public final class ArticleNetwork {

    /**
     * Every request sent through this class uses this one value.
     */
    private static int timeoutMs = 400;

    /**
     * 发送网络请求
     * @param funcno 功能号
     * @param request 请求数据
     * @param callback 回调对象
     */
    public static void send(final String funcno, final String request, final ResponseCallback callback) {
        // Each call picks the connection by timeoutMs, and the final argument is always true.
        EnoAndroidEnv.getConnectionById(timeoutMs).sendRequestFlagged(funcno, request, callback, true);
    }
}

/*
 * Runs a request that repeats itself. start drops any pending refresh, builds a new token from
 * getToken() plus a sequence number, builds the URL and sends. When a reply or error for the
 * current token arrives while auto refresh is on, the next sendRequest is posted on the handler
 * after the trading-time delay. That resend keeps the same token, so its reply schedules the one
 * after. cancel ends the chain by clearing the flag and the pending posts.
 */
package cn.com.ralvilix.model.hq;

import android.os.Handler;

import cn.com.ralvilix.model.notice.TradingTime;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 周期刷新请求基类
 *
 * 作为 ResponseCallback，在收到响应后决定是否调度下一次刷新。
 *
 * 子类需实现：
 * <ul>
 *   <li>{@link #getToken()} : 请求标识前缀</li>
 *   <li>{@link #createRequestUrl()}: 请求 URL 和参数</li>
 *   <li>{@link #sendRequest()}: 发送网络请求</li>
 * </ul>
 */
public abstract class AutoRefreshRequest implements ResponseCallback {
    protected boolean autoRefresh = false;
    protected int requestSeq;
    protected final Handler mHandler = new Handler();

    protected String token;
    protected String requestUrl;

    public abstract String getToken();

    public abstract String createRequestUrl();

    public abstract void sendRequest();

    /**
     * 开始刷新
     *
     * @param doAutoRefresh 是否需要自动刷新
     */
    public void start(boolean doAutoRefresh) {
        mHandler.removeCallbacksAndMessages(null);
        autoRefresh = doAutoRefresh;
        requestSeq += 1;
        // The incremented sequence makes replies to requests issued before the latest start fail
        // the token check in onData and onError, so they never schedule a refresh.
        token = getToken() + requestSeq;
        requestUrl = createRequestUrl();
        sendRequest();
    }

    /**
     * 取消刷新
     */
    public void cancel() {
        autoRefresh = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onData(String tokenId, RecordTable[] tables) {
        if (token.equals(tokenId) && autoRefresh) {
            scheduleRefresh();
        }
    }

    @Override
    public void onError(String tokenId, ErrorKind errKind) {
        if (token.equals(tokenId) && autoRefresh) {
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                sendRequest();
            }
        }, TradingTime.getRefreshDelay());
    }
}

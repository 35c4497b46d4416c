package com.talvirex.net.request;

import android.app.Activity;
import android.app.ProgressDialog;

import cn.com.ralvilix.util.NetMessageKtKt;

import com.talvirex.net.ResponseListener;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResultCallback;
import com.talvirex.net.android.EnoAndroidEnv;

/**
 * A request of the legacy pages: sends "k=v&..." over the session's gateway connection and hands
 * the reply's bytes to the listener with the request's type (on the main thread). A failure
 * hands null with failed=true and leaves its text in the session's last error.
 */
public class EnoRequest implements ResultCallback {
    private final Activity activity;
    private final RequestConfig session;
    private ResponseListener listener;
    private int requestType;
    private ProgressDialog progress;
    /** Whether a progress dialog shows while the request runs. */
    public boolean showProgress = true;
    private boolean cancelable = true;
    private boolean needTradePassword;
    private boolean cache;

    public EnoRequest(Activity activity, RequestConfig session) {
        this.activity = activity;
        this.session = session != null ? session : new RequestConfig(RequestConfig.INFO);
    }

    public final void setShowProgress(boolean show) {
        showProgress = show;
    }

    public final void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Lets the connection send the request again after a reconnect, whatever send is given: for a
     * query, which may be asked twice; an order may not.
     */
    public final void setCache(boolean cache) {
        this.cache = cache;
    }

    /** Marks a request that acts on the trade account; it goes over the trade connection. */
    public final void setNeedTradePassword(boolean need) {
        needTradePassword = need;
    }

    /**
     * Sends body over the session's connection (the trade connection when the trade password is
     * needed); cached lets the connection send it again after a reconnect. flags are the old
     * protocol's packet flags, which the connection now sets itself.
     */
    public void send(int requestType, String body, ResponseListener listener, byte flags, boolean cached) {
        this.requestType = requestType;
        this.listener = listener;
        int connectionId = needTradePassword ? RequestConfig.TRADE : session.connectionId;
        if (showProgress && activity != null && !activity.isFinishing()) {
            progress = ProgressDialog.show(activity, null, "正在请求数据...", true, cancelable);
        }
        EnoAndroidEnv.getConnectionById(connectionId).sendRequestFlagged(String.valueOf(requestType), body, this, cached || cache);
    }

    /** Sends a trade request (flags 36, uncached) with the trade login's session appended when one is logged in. */
    public static void sendTrade(Activity activity, int requestType, String body, ResponseListener listener) {
        String token = com.sytenia.stock.AppState.getToken();
        new EnoRequest(activity, new RequestConfig(RequestConfig.TRADE))
            .send(requestType, body + (token == null ? "" : "&" + token), listener, (byte) 36, false);
    }

    @Override
    public final void onResult(String token, byte[] data, ErrorKind error) {
        if (progress != null) {
            if (progress.isShowing()) progress.dismiss();
            progress = null;
        }
        if (error != null) {
            session.setLastError(NetMessageKtKt.msg(error));
        }
        if (listener != null) {
            listener.onResponse(requestType, error == null ? data : null, error != null);
        }
    }
}

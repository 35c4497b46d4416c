/*
 * Passes the reply to a function-URL query on to a listener. Both callbacks return early unless
 * noticeFilter's isLatestTag accepts the reply's tag, so replies to superseded requests are
 * dropped. A network error reaches onResponse only if a listener is set. A data reply yields
 * either an error message or the funcurl value of the first table.
 */
package cn.com.ralvilix.l2perms.permission;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

/**
 * 说明：功能地址查询回调处理
 */
public final class FuncUrlHandler implements ResponseCallback {
    public FuncUrlListener listener;

    public interface FuncUrlListener {
        void onResponse(ErrorKind status);
        void onError(String errorStr);
        void onFuncUrl(String url);
    }

    /**
     * Public so that the code issuing a request can tag it here; the filter checks each incoming
     * tag against it.
     */
    public RequestTagger noticeFilter = new RequestTagger();

    public FuncUrlHandler(FuncUrlListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String requestSign, ErrorKind errorKind) {
        if (!noticeFilter.isLatestTag(requestSign)) {
            return;
        }
        final FuncUrlListener cb = listener;
        if (cb != null) {
            cb.onResponse(errorKind);
        }
    }

    @Override
    public final void onData(String requestSign, RecordTable[] tables) {
        if (!noticeFilter.isLatestTag(requestSign)) {
            return;
        }
        if (tables.length == 0) {
            listener.onError("结果解析错误");
            return;
        }
        RecordTable table = tables[0];
        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }
        // Read from the first table only, and passed on as it comes, with no emptiness check.
        String funcUrl = table.getString("funcurl");
        listener.onFuncUrl(funcUrl);
    }
}

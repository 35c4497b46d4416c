/*
 * Parses the acknowledgement of a submission into an order number and a message, or reports a
 * failure or a network error. Unlike the tagged queries, it checks no tag, so every reply it
 * receives goes to the listener.
 */
package cn.com.ralvilix.model.trade.impl;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class SubmitAckTask implements ResponseCallback {
    private SubmitAckCallback listener;

    public interface SubmitAckCallback {
        void onSuccess(String orderNo, String msg);
        void onFail(String msg);
        void onNetError(ErrorKind errorKind);
    }

    public SubmitAckTask(SubmitAckCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind kind) {
        listener.onNetError(kind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // A null array, zero tables and a null first table all give the same fixed parse-error
        // message.
        if (tables == null || tables.length == 0) {
            listener.onFail("结果解析错误");
            return;
        }

        RecordTable table = tables[0];
        if (table == null) {
            listener.onFail("结果解析错误");
            return;
        }
        if (table.isError()) {
            listener.onFail(table.getFirstString());
            return;
        }

        String orderNo = table.getString("sno");
        String msg = table.getString("~msgok");
        listener.onSuccess(orderNo, msg);
    }
}

/*
 * Receives the reply to an order submission and reports a network error, a failure message or the
 * order number. It sends nothing itself. Its public funcTable is where reply tags are checked, and
 * only replies whose tag it accepts as latest reach the listener.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class OrderSubmitTask implements ResponseCallback {
    public final RequestTagger funcTable = new RequestTagger();
    public final OrderSubmitCallback listener;

    public interface OrderSubmitCallback {
        void onNetError20(ErrorKind kind);
        void onFail2(String msg);
        void onOrderNo(String orderNo);
    }

    public OrderSubmitTask(OrderSubmitCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onError(String tag, ErrorKind kind) {
        if (!funcTable.isLatestTag(tag)) return;
        if (listener == null) return;
        listener.onNetError20(kind);
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        if (!funcTable.isLatestTag(tag)) return;
        if (listener == null) return;
        if (tables.length == 0) {
            listener.onFail2("结果解析错误");
            return;
        }
        RecordTable table = tables[0];
        // An error table carries its message as its first string.
        if (table.isError()) {
            String error = table.getFirstString();
            listener.onFail2(error);
            return;
        }
        // Starts empty so that a successful reply with no rows still calls onOrderNo, with an
        // empty order number rather than null.
        String orderNo = "";
        table.moveFirst();
        if (!table.isAfterLast()) {
            orderNo = table.getString("ordersno");
        }
        listener.onOrderNo(orderNo);
    }
}

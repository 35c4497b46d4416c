/*
 * Sends a cancel request for one metal order through TradeRouter and reports the outcome to a
 * CancelCallback. A network failure goes to onNetError, and an empty reply or a server error table
 * goes to onError. Otherwise the "~msgok" column of the first table is passed to onSuccess as the
 * message. When no callback is set, replies are ignored.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.TradeRouter;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

public final class MetalOrderCanceller implements ResponseCallback {
    private CancelCallback callback;

    public MetalOrderCanceller(CancelCallback callback) {
        this.callback = callback;
    }

    public final boolean cancelOrder(final AccountInfo info, final String orderId) {
        // The order id comes first, followed by "&" and the account's comUrl. For example, id "9"
        // and comUrl "x=1" give "9&x=1". The method returns true at once, and the outcome arrives
        // through the callback.
        String args = orderId + "&" + info.comUrl;
        TradeRouter.dispatch("metalordercancel", args, this);
        return true;
    }

    @Override
    public void onError(String tag, ErrorKind kind) {
        if (callback != null) {
            callback.onNetError(kind);
        }
    }

    @Override
    public void onData(String tag, RecordTable[] tables) {
        // With no callback there is no one to report to, so the reply is dropped.
        if (callback == null) {
            return;
        }
        // A reply with no tables gets the fixed parse-error message.
        if (tables.length == 0) {
            callback.onError("结果解析错误");
            return;
        }
        final RecordTable rt = tables[0];
        if (rt.isError()) {
            callback.onError(rt.getFirstString());
            return;
        }
        // Success carries the server's message from the first table's "~msgok" column.
        callback.onSuccess(rt.getString("~msgok"));
    }

    public interface CancelCallback {
        void onNetError(final ErrorKind kind);
        void onError(final String msg);
        void onSuccess(final String msg);
    }
}

/*
 * Turns a reply tagged "otc_redeem" into an order number or an error for RedeemListener. Replies
 * with other tags, or any reply while listener is null, are dropped.
 */
package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class RedeemHandler implements ResultCallback {
    public interface RedeemListener {
        void onOrderNo(String orderNo);

        void onError(String message);

        void onNetError(ErrorKind error);
    }

    public RedeemListener listener;

    public RedeemHandler(RedeemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(String tag, byte[] bytes, ErrorKind error) {
        if (listener == null) {
            return;
        }

        if (!tag.equals("otc_redeem")) {
            return;
        }

        if (error != null) {
            listener.onNetError(error);
            return;
        }

        RecordTable table;
        try {
            // The reply is one table built directly from the bytes; any exception while parsing
            // becomes the fixed error message.
            table = new RecordTable(bytes);
        } catch (Exception exc) {
            listener.onError("结果解析错误");
            return;
        }

        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }

        // The order number comes from the table's ordersno field.
        listener.onOrderNo(table.getString("ordersno"));
    }
}

package cn.com.ralvilix.model.trade.otc;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class RedeemHandler implements ResultCallback {
    public interface RedeemListener {
        void onOrderNo(String o);

        void onError(String e);

        void onNetError(ErrorKind e);
    }

    public RedeemListener listener;

    public RedeemHandler(RedeemListener l) {
        listener = l;
    }

    @Override
    public final void onResult(String k, byte[] b, ErrorKind e) {
        if (listener == null) {
            return;
        }

        // Only otc_redeem replies are handled; others are dropped, including their network errors.
        if (!k.equals("otc_redeem")) {
            return;
        }

        if (e != null) {
            listener.onNetError(e);
            return;
        }

        RecordTable table;
        try {
            // The reply is a single table; on success its ordersno goes to onOrderNo.
            table = new RecordTable(b);
        } catch (Exception exc) {
            listener.onError("结果解析错误");
            return;
        }

        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }

        listener.onOrderNo(table.getString("ordersno"));
    }
}

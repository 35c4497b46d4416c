/*
 * Queries stockholder status and parses its multi-table reply into a list of order forms plus a
 * message. A "gemtransfercondition" reply is parsed into a notice, tips text, name and mobile_tel.
 * Replies are routed by exact flag, and each kind has its own error and response callbacks. Only
 * the status query is sent from here.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.TradeNotice;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class StockholderStatus implements ResponseCallback {
    private StockholderStatusListener callback;

    public interface StockholderStatusListener {
        void onStockholderStatusResponse(ErrorKind kind);
        void onStockholderStatusError(String errMsg);
        void onStockholderStatusLoaded(ArrayList<OrderForm> result, String msg);
        void onGemTransferResponse(ErrorKind kind);
        void onGemTransferError(String errMsg);
        void onGemTransferCondition(TradeNotice result, String msg, String name, String tel);
    }

    public StockholderStatus(StockholderStatusListener listener) {
        callback = listener;
    }

    /**
     * spec is appended after function number 1600 as a query-string fragment.
     */
    public final void queryStockholderStatus(String spec) {
        EnoRequests.requestUncached("stockholderstatus", "tc_mfuncno=1400&tc_sfuncno=1600&" + spec, this);
    }

    @Override
    public final void onError(String flag, ErrorKind kind) {
        // Flags other than these two are ignored.
        switch (flag) {
            case "stockholderstatus":
                callback.onStockholderStatusResponse(kind);
                break;
            case "gemtransfercondition":
                callback.onGemTransferResponse(kind);
                break;
        }
    }

    @Override
    public final void onData(String flag, RecordTable[] data) {
        switch (flag) {
            case "stockholderstatus":
                if (data.length == 0) {
                    callback.onStockholderStatusError("结果解析错误");
                    return;
                }
                // Tables are scanned in order, and the first error table aborts with its first
                // string, discarding forms already built. A status starting with "ktxx" adds rows,
                // "wxts" supplies the message, and anything else is skipped.
                ArrayList<OrderForm> forms = new ArrayList<>();
                String msg = "";
                for (RecordTable rt : data) {
                    if (rt.isError()) {
                        callback.onStockholderStatusError(rt.getFirstString());
                        return;
                    } else if (rt.status.startsWith("ktxx")) {
                        // Rewinds so every row of the table is read, then walks to the end.
                        rt.moveFirst();
                        while (!rt.isAfterLast()) {
                            OrderForm form = new OrderForm();
                            // OrderForm fields are reused as slots: market goes to orderPrice,
                            // status to orderDate, "~status" to orderTime, and secuid to orderNo.
                            // Readers of the result must follow this mapping.
                            form.orderPrice = rt.getString("market");
                            form.orderDate = rt.getString("status");
                            form.orderTime = rt.getString("~status");
                            form.orderNo = rt.getString("secuid");
                            forms.add(form);
                            rt.moveNext();
                        }
                    } else if (rt.status.startsWith("wxts")) {
                        // With several "wxts" tables, the last one's content wins.
                        msg = rt.getString("content");
                    }
                }
                // Called even when no "ktxx" table came, with an empty list and an empty message.
                callback.onStockholderStatusLoaded(forms, msg);
                break;
            case "gemtransfercondition":
                handleGemTransferCondition(data);
                break;
        }
    }

    /**
     * Uses the same scan as the status reply. An error table aborts, "fxts" fills the notice and
     * tips, and "zhxx" gives name and mobile_tel. A later table of the same kind overwrites an
     * earlier one.
     */
    private void handleGemTransferCondition(RecordTable[] data) {
        if (data.length == 0) {
            callback.onGemTransferError("结果解析错误");
            return;
        }
        TradeNotice result = new TradeNotice();
        // These empty strings are what the listener gets when the matching table never arrives.
        String msg = "";
        String name = "";
        String tel = "";
        for (RecordTable rt : data) {
            if (rt.isError()) {
                callback.onGemTransferError(rt.getFirstString());
                return;
            } else if (rt.status.startsWith("fxts")) {
                // The type is set to "T" only when an "fxts" table is present.
                result.type = "T";
                result.title = rt.getString("title");
                result.content = rt.getString("content");
                msg = rt.getString("tips");
            } else if (rt.status.startsWith("zhxx")) {
                name = rt.getString("name");
                tel = rt.getString("mobile_tel");
            }
        }
        callback.onGemTransferCondition(result, msg, name, tel);
    }

}

/*
 * Turns the reply to a level-2 order submission into listener calls. Network errors reach
 * onOrderResponse only for the fixed order tag. In onData, tables are scanned in order. An error
 * table ends the scan through onOrderError. A control table supplies the control flag and prompt
 * text, and when it carries a non-empty token it saves the granted exchanges, expiry date and
 * token to the permission manager. A display table supplies the first parsed row. onOrderResult
 * then gets whatever was found, with null for each part that did not arrive.
 */
package cn.com.ralvilix.l2perms.permission;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.OrderDataParser;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class OrderHandler implements ResponseCallback {
    public interface OrderListener {
        void onOrderResponse(ErrorKind status);
        // 回调成功，传回控制标志、提示文字与回复记录
        void onOrderResult(String controlFlag, String info, ArrayList<ColumnInfo> reply);
        // 回调错误，传回错误说明文字
        void onOrderError(String info);
    }

    private final static String TAG_CREATE_ORDER = "level2_buy_order";
    public OrderListener listener;

    public OrderHandler(OrderListener cb) {
        listener = cb;
    }

    @Override
    public final void onError(String tag, ErrorKind errorKind) {
        if (tag.equals(TAG_CREATE_ORDER)) {
            listener.onOrderResponse(errorKind);
        }
    }

    @Override
    public final void onData(String tag, RecordTable[] recordTables) {
        // An empty reply is reported as a parse error, not as an empty result.
        if (recordTables.length == 0) {
            listener.onOrderError("结果解析错误");
            return;
        }
        String controlFlag = null;
        String info = null;
        ArrayList<ColumnInfo> reply = null;
        for (RecordTable table : recordTables) {
            // The error check runs before the status switch. An error table after a control table
            // still stops with onOrderError, but saveState may already have run for that earlier
            // control table.
            if (table.isError()) {
                listener.onOrderError(table.getFirstString());
                return;
            }
            switch (table.status) {
                case "control":
                    // iserror, 控制标志
                    controlFlag = table.getString("iserror");
                    // title, 提示文字
                    info = table.getString("title");
                    String verifyCode = table.getString("token");
                    if (verifyCode != null && verifyCode.length() > 0) {
                        String validDate = table.getString("invlddate");
                        String authExchanges = table.getString("exchid");
                        // Same id parsing as the free purchase: for example, "2e5" gives {2, 5},
                        // and pieces that are empty or not numbers are skipped.
                        String[] idStrs = authExchanges.split("e");
                        Set<Integer> exchangeIds = new HashSet<>();
                        for (String id : idStrs) {
                            try {
                                exchangeIds.add(Integer.parseInt(id));
                            } catch (Exception ex) {
                                continue;
                            }
                        }
                        Level2PermissionManager.INSTANCE.saveState(exchangeIds, validDate, verifyCode);
                    }
                    break;
                case "display":
                    // 只取第一行订单数据
                    ArrayList<ArrayList<ColumnInfo>> replyList = OrderDataParser.parseNestedRows(table);
                    // Rows after the first are ignored, and an empty parse leaves reply null.
                    if (replyList.size() > 0) {
                        reply = replyList.get(0);
                    }
                    break;
                default:
                    break;
            }
        }
        listener.onOrderResult(controlFlag, info, reply);
    }
}

/*
 * Cancels a batch of offline orders and reports the server's "failed" value as a message.
 * parseRecords builds the request from the selected order maps and sends it uncached, tagged
 * through responseFilter. handleResponse then decodes the single-table reply and reports a
 * transport error, a parse failure, an error table or the message.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeActionListener;
import cn.com.ralvilix.model.trade.TradeListBase;
import com.talvirex.net.ErrorKind;
import com.talvirex.table.RecordTable;

import java.util.EnumMap;
import java.util.List;

public final class OfflineCancelOrder extends TradeListBase {
    public OfflineCancelOrder(TradeActionListener listener) {
        super(listener);
    }

    @Override
    public final boolean parseRecords(AccountInfo accountInfo, List<EnumMap<TradeField, Object>> orders) {
        String comUrl = accountInfo.comUrl;
        // On a failed login the listener gets the message and no request is sent.
        String errMsg = LoginUtil.checkLoginInfo(comUrl);
        if (errMsg != null && errMsg.length() > 0) {
            listener.onError(errMsg);
            return false;
        }
        // sysdate comes from the first order only, while snos gathers ORDERSNO3 across all orders
        // into one parameter.
        String paramStr = "tc_mfuncno=1400&tc_sfuncno=1521&" + comUrl + "&sysdate=" +
                getFirstValue(orders, TradeField.SYSDATE) + "&snos=" +
                joinValues(orders, TradeField.ORDERSNO3);
        EnoRequests.requestUncached(responseFilter.withSequence("offline_cancelOrder"), paramStr, this);
        return true;
    }

    @Override
    protected final void handleResponse(byte[] data, ErrorKind errorKind) {
        // With no listener the reply is dropped before it is parsed.
        if (listener == null)
            return;
        if (errorKind != null)
            listener.onNetError(errorKind);
        else {
            RecordTable[] tables = null;
            try {
                tables = new RecordTable[]{new RecordTable(data)};
            } catch (Exception e) {
                listener.onError("结果解析错误");
                return;
            }
            RecordTable table = tables[0];
            if (table.isError()) {
                listener.onError(table.getFirstString());
                return;
            }
            table.getString("success");
            String failed = table.getString("failed");
            // The value passes through unchanged and may be null when the column is missing.
            listener.onMessage(failed);
        }
    }
}

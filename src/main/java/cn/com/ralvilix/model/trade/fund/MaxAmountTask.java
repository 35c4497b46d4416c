/*
 * Query and order for a fund identified by ofcode: stockCode is sent as ofcode rather than
 * stkcode, and the last parameter, named code here, is inserted as is as the leading parameter
 * text. The quantity goes under orderqty. Order replies read the serial number from the sno
 * column.
 */
package cn.com.ralvilix.model.trade.fund;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.table.RecordTable;

public final class MaxAmountTask extends OrderRequest {

    @Override
    public final void queryMaxAmount(String accountId, String accountType, String code) {
        StringBuilder s = new StringBuilder();
        // Example: code p=1 and stockCode X1 give tc_mfuncno=1400&tc_sfuncno=1528&p=1&ofcode=X1.
        s.append("tc_mfuncno=1400&tc_sfuncno=1528").append('&').append(code).append("&ofcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        EnoRequests.requestCached("QueryStockMaxAmount", s.toString(), this);
    }

    @Override
    public final void placeOrder(String quantity, String accountId, String accountType, String dealNo, String code) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1529").append('&').append(code).append("&orderqty=").append(quantity)
                .append("&ofcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        // risksignsno is added only for a non-empty dealNo.
        if (dealNo != null && dealNo.length() > 0) {
            s.append("&risksignsno=").append(dealNo);
        }
        s.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", s.toString(), this);
    }

    @Override
    public final void handleOrderResult(RecordTable[] resultSet) {
        if (resultSet.length == 0) {
            callback.onOrderError("结果解析错误");
        } else {
            RecordTable result = resultSet[0];
            if (result.isError()) {
                callback.onOrderError(result.getFirstString());
            } else {
                String serialNumber = result.getString("sno");
                callback.onOrderSuccess(serialNumber);
            }
        }
    }
}

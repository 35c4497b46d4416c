/*
 * Handles ETF-type orders that need link data. The max-amount query sends only position, stock
 * code and an optional account, while the order also sends the fields of linkInfo and the
 * crossMarket flag. Order replies read the serial number from the sno column instead of the
 * ordersno column that OrderRequest reads.
 */
package cn.com.ralvilix.model.trade.fund;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;
import com.talvirex.table.RecordTable;

public final class CustomOrderTask extends OrderRequest {

    /**
     * Its value, not its description, is sent as iscrossmarket. It must be non-null before
     * placeOrder, which dereferences it.
     */
    public EtfMarket crossMarket;
    /**
     * Supplies ofcode, market, linkmarket, linksecuid and secumarket for the order. It must be
     * non-null before placeOrder.
     */
    public EtfLinkInfo linkInfo;

    @Override
    public final void queryMaxAmount(String accountId, String accountType, String positionStr) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1518").append('&').append(positionStr).append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        EnoRequests.requestCached("QueryStockMaxAmount", s.toString(), this);
    }

    @Override
    public final void placeOrder(String quantity, String accountId, String accountType, String dealNo, String positionStr) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1531").append('&').append(positionStr).append("&orderqty=").append(quantity);
        s.append("&ofcode=").append(linkInfo.ofcode).append("&market=").append(linkInfo.market).append("&linkmarket=").append(linkInfo.linkMarket);
        s.append("&linksecuid=").append(linkInfo.linkSecuid).append("&secumarket=").append(linkInfo.secuMarket).append("&stkcode=").append(stockCode);
        // Unlike the query, secuid and risksignsno are appended without an empty check, so an
        // empty accountId or dealNo is sent as an empty value.
        s.append("&secuid=").append(accountId).append("&iscrossmarket=").append(crossMarket.value).append("&risksignsno=").append(dealNo);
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

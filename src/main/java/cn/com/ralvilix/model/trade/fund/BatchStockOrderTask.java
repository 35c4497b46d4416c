/*
 * Sends the max-amount query and the order for a batch stock order. Both requests carry the same
 * parameters as a single-stock order plus stkcode_in, taken from stockCodeList, and replies are
 * routed through OrderRequest by tag.
 */
package cn.com.ralvilix.model.trade.fund;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;

public final class BatchStockOrderTask extends OrderRequest {

    /**
     * Code list sent as stkcode_in in both requests. It is not checked, so if it is never set,
     * StringBuilder appends the text null.
     */
    public String stockCodeList;

    @Override
    public final void queryMaxAmount(String accountId, String accountType, String positionStr) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1513");
        s.append('&').append(positionStr).append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        s.append("&stkcode_in=").append(stockCodeList);
        EnoRequests.requestCached("QueryStockMaxAmount", s.toString(), this);
    }

    @Override
    public final void placeOrder(String quantity, String accountId, String accountType, String dealNo, String positionStr) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1514");
        s.append('&').append(positionStr).append("&qty=").append(quantity);
        s.append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        s.append("&stkcode_in=").append(stockCodeList);
        s.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", s.toString(), this);
    }
}

/*
 * Builds the max-amount query and the order request for a plain stock order as ampersand-joined
 * parameter strings. It sends each through EnoRequests with itself as the response callback, so
 * replies return through OrderRequest's routing by tag.
 */
package cn.com.ralvilix.model.trade.fund;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;

public final class BasicOrderTask extends OrderRequest {

    @Override
    public final void queryMaxAmount(String accountId, String accountType, String positionStr) {
        // positionStr is inserted as is after an ampersand. Example: positionStr p=1, stockCode X1
        // and accountId A give tc_mfuncno=1400&tc_sfuncno=1505&p=1&stkcode=X1&secuid=A.
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1505");
        s.append('&').append(positionStr).append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        EnoRequests.requestCached("QueryStockMaxAmount", s.toString(), this);
    }

    @Override
    public final void placeOrder(String quantity, String accountId, String accountType, String dealNo, String positionStr) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1506");
        s.append('&').append(positionStr).append("&qty=").append(quantity);
        s.append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        // Appends milliseconds since boot, so the order string carries the time it was built.
        s.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", s.toString(), this);
    }
}

/*
 * Builds the max-amount query and the order for this order type. secuid and market appear only for
 * a non-empty account id and account type, and risksignsno only for a non-empty dealNo. The order
 * ends with the boot-relative order time, and replies use OrderRequest's default routing and
 * handling.
 */
package cn.com.ralvilix.model.trade.fund;

import android.os.SystemClock;

import cn.com.ralvilix.model.account.EnoRequests;

public final class SpecialOrderTask extends OrderRequest {

    @Override
    public final void queryMaxAmount(String accountId, String accountType, String positionStr) {
        // Example: positionStr p=1, stockCode X1, an empty accountId and accountType 1 give
        // tc_mfuncno=1400&tc_sfuncno=1522&p=1&stkcode=X1&market=1.
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1522");
        s.append('&').append(positionStr).append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        // accountType is sent under the market key.
        if (accountType != null && accountType.length() > 0) {
            s.append("&market=").append(accountType);
        }
        EnoRequests.requestCached("QueryStockMaxAmount", s.toString(), this);
    }

    @Override
    public final void placeOrder(String quantity, String accountId, String accountType, String dealNo, String positionStr) {
        StringBuilder s = new StringBuilder();
        s.append("tc_mfuncno=1400&tc_sfuncno=1523");
        s.append('&').append(positionStr).append("&qty=").append(quantity);
        s.append("&stkcode=").append(stockCode);
        if (accountId != null && accountId.length() > 0) {
            s.append("&secuid=").append(accountId);
        }
        if (accountType != null && accountType.length() > 0) {
            s.append("&market=").append(accountType);
        }
        if (dealNo != null && dealNo.length() > 0) {
            s.append("&risksignsno=").append(dealNo);
        }
        s.append("&ordertime=").append(String.valueOf(SystemClock.elapsedRealtime()));
        EnoRequests.requestUncached("StockOrder", s.toString(), this);
    }
}

/*
 * Replaces both stock info queries with one function number that differs only by the gzjmlx value,
 * and sends no scale parameter. The shared QueryStockInfo token keeps the reply on
 * ShareTransferBase's parsing path.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.account.EnoRequests;

public final class StockInfoQuery extends ShareTransferBase {

    @Override
    public final void queryStockInfoSh(final String account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=361&" + account;
        // Add StockCode
        params += "&stkcode=" + stockCode;
        params += "&gzjmlx=1j";
        EnoRequests.requestCached("QueryStockInfo", params, this);
    }

    @Override
    public final void queryStockInfoSz(final String account) {
        String params = "tc_mfuncno=1400&tc_sfuncno=361&" + account;
        // Add StockCode
        params += "&stkcode=" + stockCode;
        params += "&gzjmlx=1k";
        EnoRequests.requestCached("QueryStockInfo", params, this);
    }
}

package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.account.EnoRequests;

public final class StockInfoQuery extends ShareTransferBase {

    @Override
    public final void queryStockInfoSh(final String account) {
        String str = "tc_mfuncno=1400&tc_sfuncno=361&" + account;
        // Add StockCode
        str += "&stkcode=" + stockCode;
        // Unlike the base class, function 361 is sent with a gzjmlx value and no scale; the Sz
        // variant differs only in that value.
        str += "&gzjmlx=1j";
        EnoRequests.requestCached("QueryStockInfo", str, this);
    }

    @Override
    public final void queryStockInfoSz(final String account) {
        String str = "tc_mfuncno=1400&tc_sfuncno=361&" + account;
        // Add StockCode
        str += "&stkcode=" + stockCode;
        str += "&gzjmlx=1k";
        EnoRequests.requestCached("QueryStockInfo", str, this);
    }
}

/*
 * Loads the pledge records of one stock. It reuses the paging and parsing of PledgeStockFetcher
 * but sends a different function number, adds stock code and exchange id, and uses its own token.
 */
package cn.com.ralvilix.hq.pledge.data;

import android.text.TextUtils;

import cn.com.ralvilix.hq.hs.HsRequester;

public final class PledgeStockHolderLoader extends PledgeStockFetcher {

    private String exchangeId;
    private String stockCode;

    public PledgeStockHolderLoader(String stockCode, String exchangeId, PagedListListener<PledgeHolderInfo> listener) {
        super(listener);
        this.exchangeId = exchangeId;
        this.stockCode = stockCode;
    }

    @Override
    public final boolean loadPage(String key, int count, int page) {
        String request = "tc_mfuncno=1200&tc_sfuncno=56";
        request += "&count=" + String.valueOf(count);
        // Both values are appended even when null; with count 20 the request ends
        // "&count=20&stkcode=" plus the code, then "&exchid=" plus the id, then any key.
        request += "&stkcode=" + this.stockCode;
        request += "&exchid=" + this.exchangeId;
        if (!TextUtils.isEmpty(key)) {
            request += key;
        }
        HsRequester.send(this.requestGuard.withSequence(getToken()), request, this);
        return true;
    }

    @Override
    public final String getToken() {
        return "pledge_stock_holder_news";
    }
}

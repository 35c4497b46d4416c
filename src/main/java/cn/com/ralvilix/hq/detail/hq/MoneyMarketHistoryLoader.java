/*
 * Fills the money-market history list of a FundMoneyMarketHistoryFragment. It builds a
 * MoneyMarketQuery for the fund key "stockCode.exchangeId" and listens on it. When data arrives,
 * it passes the query's table to the fragment's adapter.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.model.hq.detail.MoneyMarketQuery;

public final class MoneyMarketHistoryLoader implements MoneyMarketQuery.Listener {
    private FundMoneyMarketHistoryFragment fragment;
    MoneyMarketQuery request;

    public MoneyMarketHistoryLoader(FundMoneyMarketHistoryFragment fragment, StockItem item) {
        // Joins code and exchange with a dot, e.g. stockCode "510880" and exchangeId 1 give
        // "510880.1".
        String fundCode = item.stockCode + "." + item.exchangeId;
        request = new MoneyMarketQuery(this, fundCode);
        this.fragment = fragment;
    }

    @Override
    public void onDataReady() {
        ColumnTable table = request.table;
        FundMoneyMarketHistoryFragment frag = fragment;
        // A fragment with no context is not attached, so the result is dropped instead of touching
        // its adapter.
        if (frag.getContext() != null) {
            frag.adapter.setData(table);

        }
    }
}

/*
 * Fills the net-value history list of a FundNavHistoryFragment. The constructor picks a
 * FundNavLoader for traded funds and an OpenEndedLoader otherwise, both keyed by
 * "stockCode.exchangeId". The choice is kept in an Object field. onDataReady checks the loader's
 * runtime type to read the right table field and pushes that table to the fragment's adapter.
 */
package cn.com.ralvilix.hq.detail.hq;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.FundNavLoader;
import cn.com.ralvilix.model.hq.detail.OpenEndedLoader;
import cn.com.ralvilix.model.hq.detail.QuoteTable;

public final class NavHistoryLoader implements OpenEndedLoader.Listener, FundNavLoader.LoadCallback {
    private FundNavHistoryFragment fragment;
    Object request;

    public NavHistoryLoader(FundNavHistoryFragment fragment, StockItem item) {
        String fundCode = item.stockCode + "." + item.exchangeId;
        // Traded funds read navTable from a FundNavLoader. Other funds read table from an
        // OpenEndedLoader.
        if (item.isFundTraded()) {
            request = new FundNavLoader(this, fundCode);
        } else {
            request =  new OpenEndedLoader(this, fundCode);
        }
        this.fragment = fragment;
    }

    @Override
    public void onDataReady() {
        // Stays null only if request is neither loader type; the adapter then shows an empty list.
        QuoteTable navTable = null;
        if (request instanceof FundNavLoader) {
            navTable = ((FundNavLoader) request).navTable;
        } else if (request instanceof OpenEndedLoader) {
            navTable =  ((OpenEndedLoader) request).table;
        }
        FundNavHistoryFragment frag = fragment;
        // Skips the update when the fragment is detached and has no context.
        if (frag.getContext() != null) {
            frag.adapter.setData(navTable);

        }
    }
}

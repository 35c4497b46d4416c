/*
 * Fills the "more" screen with type 1 given to both adapters, which makes StockHolderListAdapter
 * highlight the first holder's name. When stocks are present, their count is appended to the
 * title.
 */
package cn.com.ralvilix.beacon.investment;

public class InvestmentMoreHolderFragment extends InvestmentMoreBaseFragment {
    @Override
    public final void populateList() {
        titleView.setText("被投资方");
        if (holderList != null) {
            StockHolderListAdapter stockHolderListAdapter = new StockHolderListAdapter(listener);
            holderRecycler.setAdapter(stockHolderListAdapter);
            stockHolderListAdapter.setData(holderList, 1);
        }
        if (stockList != null) {
            // For 5 stocks the title becomes the fixed text followed by "(5)".
            titleView.append("(" + stockList.size() + ")");
            StockListAdapter stockListAdapter = new StockListAdapter(listener);
            stockRecycler.setAdapter(stockListAdapter);
            stockListAdapter.setStocks(stockList, 1);
        }
    }
}

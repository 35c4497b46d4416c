/*
 * Fills the "more" screen with type 0 given to both adapters, so no holder name is highlighted.
 * When stocks are present, their count is appended to the title.
 */
package cn.com.ralvilix.beacon.investment;

public class InvestmentMoreStockFragment extends InvestmentMoreBaseFragment {
    @Override
    public final void populateList() {
        titleView.setText("关联上市公司");
        if (holderList != null) {
            StockHolderListAdapter stockHolderListAdapter = new StockHolderListAdapter(listener);
            holderRecycler.setAdapter(stockHolderListAdapter);
            stockHolderListAdapter.setData(holderList, 0);
        }
        if (stockList != null) {
            // The count is appended only when a stock list arrived; otherwise the title is the
            // fixed text alone.
            titleView.append("(" + stockList.size() + ")");
            StockListAdapter stockListAdapter = new StockListAdapter(listener);
            stockRecycler.setAdapter(stockListAdapter);
            stockListAdapter.setStocks(stockList, 0);
        }
    }
}

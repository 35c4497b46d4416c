/*
 * Stock-value distribution list. Unlike the other two distribution lists, it builds on
 * BaseMarketDataDistriFragment and takes its rows from the market list model. It requests the ZSZ
 * quote field sorted in descending order, uses MarketDataDistributeAdapter, and supplies its own
 * labels, header layout and title key.
 */
package cn.com.ralvilix.hq.hs.capital;

import cn.com.ralvilix.hq.hs.marketdata.BaseMarketDataDistriFragment;
import cn.com.ralvilix.hq.hs.marketdata.MarketDataAdapter;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.SortDirection;

// 市值分布列表
public class HqHsStockValueDistributeListFragment extends BaseMarketDataDistriFragment {
    @Override
    public final String getSelectLabel() {
        return getString(R.string.hq_hs_capital_distribution_select_szqj);
    }

    @Override
    public final String getRangeTitle() {
        return getString(R.string.hq_hs_capital_distribution_rangeTitle_szqj);
    }

    @Override
    public final void initViewModel() {
        // super.initViewModel() runs first, and only then is the list model given its field and
        // its order.
        super.initViewModel();
        listModel.queryMarkets(new QuoteField[] {
                QuoteField.ZSZ
        });
        // Rows are ordered by ZSZ from highest to lowest.
        listModel.queryMarketOrder(QuoteField.ZSZ, SortDirection.DESCEND);
    }

    @Override
    public final MarketDataAdapter createAdapter() {
        return new MarketDataDistributeAdapter();
    }

    @Override
    public final int getListHeaderLayout() {
        return R.layout.hq_hs_capital_distribute_stockvalue_listtitle;
    }

    @Override
    public final String getTitleKey() {
        return "hqgb_szqj_title";
    }
}

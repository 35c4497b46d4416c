/*
 * Gives BaseQueryFragment what it needs for the subscription-detail list: a
 * SubscriptionDetailQuery that reports to the given listener, a SgmxAdapter for rows, and the
 * header layout id.
 */
package cn.com.ralvilix.trade.newstock;

import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.stock.BaseStockQuery;
import cn.com.ralvilix.model.trade.stock.SubscriptionDetailQuery;
import cn.com.ralvilix.trade.R;

/**
 * 新股发行 - 申购明细
 */
public class NewStockSgmxFragment extends BaseQueryFragment {
    @Override
    protected final BaseStockQuery createQueryModel(OrderListener l) {
        return new SubscriptionDetailQuery(l);
    }

    @Override
    protected final NewStockItemAdapter createAdapter() {
        return new SgmxAdapter();
    }

    @Override
    protected final int getHeadLayoutId() {
        return R.layout.trade_newstock_sgmx_fragment;
    }
}

/*
 * Allotment query page on top of BaseQueryFragment; its three overrides supply the query model,
 * the row adapter and the header layout id.
 */
package cn.com.ralvilix.trade.newstock;

import cn.com.ralvilix.model.trade.data.OrderListener;
import cn.com.ralvilix.model.trade.stock.AllotmentQuery;
import cn.com.ralvilix.model.trade.stock.BaseStockQuery;
import cn.com.ralvilix.trade.R;

/**
 * Query page that pairs AllotmentQuery with PhcxAdapter and its own header
 * layout.
 */
public class NewStockPhcxFragment extends BaseQueryFragment {
    @Override
    protected final BaseStockQuery createQueryModel(OrderListener listener) {
        return new AllotmentQuery(listener);
    }

    @Override
    protected final NewStockItemAdapter createAdapter() {
        return new PhcxAdapter();
    }

    @Override
    protected final int getHeadLayoutId() {
        return R.layout.trade_newstock_phcx_fragment;
    }
}

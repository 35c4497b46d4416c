/*
 * Fills in the fixed-field query base for yields: it supplies the cash_query_yield_fragment
 * layout, a YieldQueryAdapter for the rows, and a YieldQueryHandler bound to this fragment as the
 * query model.
 */
package cn.com.ralvilix.trade.cashproduct;

import cn.com.ralvilix.model.trade.cash.YieldQueryHandler;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class CashQueryYieldFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.cash_query_yield_fragment;
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new YieldQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new YieldQueryHandler(this);
    }
}

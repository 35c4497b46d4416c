/*
 * Gives the fixed-field query base the trade_hksc_limit_query_fragment layout, a SpreadQuery model
 * bound to this fragment and a SpreadQueryAdapter for its rows, leaving fetching and display to
 * the base.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.SpreadQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscSpreadQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.trade_hksc_limit_query_fragment;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new SpreadQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new SpreadQueryAdapter();
    }
}

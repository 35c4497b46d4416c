/*
 * Gives the fixed-field query base the trade_hksc_trans_calendar_fragment layout, a TransQuery
 * model bound to this fragment and a TransactionCalendarAdapter for its rows, leaving loading and
 * display to the base.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.TransQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscTransactionCalendarFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.trade_hksc_trans_calendar_fragment;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new TransQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new TransactionCalendarAdapter();
    }
}

/*
 * Fixed-field query screen listing debt records: each createQueryModel call builds a new DebtQuery
 * and each createAdapter call a new DebtQueryAdapter.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.DebtQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscDebtQueryFragment extends AbsFixedFieldQueryFragment {


    @Override
    public final EnumListRequest createQueryModel() {
        return new DebtQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new DebtQueryAdapter();
    }
}

/*
 * Configures the fixed-field query screen with a DebtQueryAdapter and a DebtQuery bound to this
 * fragment. Unlike the other two query fragments here, each call builds a new adapter and model
 * instead of reusing existing ones.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.trade.data.DebtQuery;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class CDRDebtQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new DebtQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new DebtQuery(this);
    }
}

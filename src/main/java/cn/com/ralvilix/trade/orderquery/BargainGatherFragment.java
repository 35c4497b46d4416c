/*
 * Configures the fixed-field query screen with a page count of 10, a SummaryMatchAdapter and a
 * BargainQuery bound to this fragment. Both factory methods reuse the inherited adapter or query
 * model when it is already set. They build a new one only when that field is null.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.trade.data.BargainQuery;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class BargainGatherFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        if (this.adapter == null) {
            return new SummaryMatchAdapter();
        }
        return this.adapter;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        if (this.queryModel == null) {
            return new BargainQuery(this);
        }
        return this.queryModel;
    }
}

/*
 * A query page on AbsFixedFieldQueryFragment that requests 10 records per page, shows them with
 * OrderQueryAdapter and queries through TodayOrderQuery.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.TodayOrderQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class OrderGatherFragment extends AbsFixedFieldQueryFragment{
    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        // When an adapter or query model is already set, it is returned, so repeated calls reuse
        // the same object.
        if (adapter == null) return new OrderQueryAdapter();
        return adapter;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        if (queryModel == null) return new TodayOrderQuery(this);
        return queryModel;
    }
}

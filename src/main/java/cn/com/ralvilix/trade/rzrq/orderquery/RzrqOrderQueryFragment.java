/*
 * Fixed-field query screen that fetches pages through OrderPagedQuery into an EntrustListAdapter,
 * returning the adapter and model the base class already holds when they are set, with a page
 * count of 10.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.margin.query.OrderPagedQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class RzrqOrderQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        if (null == adapter) return new EntrustListAdapter();
        return adapter;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        if (null == queryModel) return new OrderPagedQuery(this);
        return queryModel;
    }

    @Override
    public final int getPageCount(){
        return 10;
    }

}

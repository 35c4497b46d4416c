/*
 * Fixed-field query screen that shows OrderQuery results in an EntrustSummaryAdapter, returning
 * the adapter and model the base class already holds when they are set, and reports a page count
 * of 10.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.margin.query.OrderQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class RzrqOrderGatherFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        if (null == adapter) return new EntrustSummaryAdapter();
        return adapter;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        if (null == queryModel) return new OrderQuery(this);
        return queryModel;
    }

    @Override
    public final int getPageCount(){
        return 10;
    }

}

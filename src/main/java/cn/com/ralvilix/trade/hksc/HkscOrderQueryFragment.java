/*
 * Order-history query page built on AbsFixedFieldQueryFragment. It supplies an OrderListAdapter
 * for the rows, an OrderHistoryQuery model with this fragment as its callback, and a page count of
 * 10.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.OrderHistoryQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscOrderQueryFragment  extends AbsFixedFieldQueryFragment {
    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new OrderListAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new OrderHistoryQuery(this);
    }
    
    @Override
    public final int getPageCount() {
        return 10;
    }
}

/*
 * Order query page: the fixed-field query base runs an OrderQuery request, built with this
 * fragment, and lists its results with WtOrderAdapter.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.key.OrderQuery;
import cn.com.ralvilix.trade.orderquery.WtOrderAdapter;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/**
 * 现货交易-委托查询
 */

public class ShareTransferOrderQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new WtOrderAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new OrderQuery(this);
    }
}

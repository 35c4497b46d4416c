/*
 * Fill query page: the fixed-field query base runs a BargainQuery request, built with this
 * fragment, and lists its results with DayMatchAdapter.
 */
package cn.com.ralvilix.trade.sharetransfer;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.key.BargainQuery;
import cn.com.ralvilix.trade.orderquery.DayMatchAdapter;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/**
 * 现货交易-成交查询
 */

public class ShareTransferBargainQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new DayMatchAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new BargainQuery(this);
    }
}

/*
 * Fixed-field query screen for executed trades. It uses pages of 10 rows, builds a new
 * BargainQuery on each createQueryModel call and a new DayTradeListAdapter on each createAdapter
 * call.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.BargainQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/**
 * 香港已成交
 */
public class HkscBargainQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new BargainQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new DayTradeListAdapter();
    }
}

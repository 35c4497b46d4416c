/*
 * Query screen that plugs LimitQuery in as its request and LimitQueryAdapter as its row adapter,
 * with the loading and display left to AbsFixedFieldQueryFragment.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.LimitQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscLimitQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final EnumListRequest createQueryModel() {
        return new LimitQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new LimitQueryAdapter();
    }
}

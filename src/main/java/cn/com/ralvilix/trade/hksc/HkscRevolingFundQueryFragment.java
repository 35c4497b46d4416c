/*
 * Gives the fixed-field query base an RfQuery model bound to this fragment and a
 * RevolvingFundAdapter for its rows, leaving list loading and display to the base.
 */
package cn.com.ralvilix.trade.hksc;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.request.RfQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class HkscRevolingFundQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final EnumListRequest createQueryModel() {
        return new RfQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new RevolvingFundAdapter();
    }
}

/*
 * Lists bargain records through the fixed-field query base, which gets from this class a bargain
 * adapter, a BargainOrderQuery bound to this fragment, and the current account for loginType.
 */
package cn.com.ralvilix.trade.ttl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.impl.BargainOrderQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class TtlBargainQueryFragment extends AbsFixedFieldQueryFragment {
    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new BargainQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new BargainOrderQuery(this);
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}

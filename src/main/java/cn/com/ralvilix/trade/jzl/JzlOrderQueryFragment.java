package cn.com.ralvilix.trade.jzl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.query.OrderListRequest;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/**
 * Order query for the account chosen by loginType. There is no layout override, so
 * AbsFixedFieldQueryFragment supplies it.
 */
public class JzlOrderQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new OrderQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new OrderListRequest(this);
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}

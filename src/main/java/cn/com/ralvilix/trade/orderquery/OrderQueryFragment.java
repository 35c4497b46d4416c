/*
 * A query page on AbsFixedFieldQueryFragment that requests 10 records per page, shows rows through
 * WtOrderAdapter and sends requests through OrderQuery2. Its query condition is the account page
 * for the current login type.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.OrderQuery2;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/**
 * 委托查询页面Fragment
 *
 */
public class OrderQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final AccountInfo getCondition() {
        // The condition is looked up from AccountManager by loginType on every call, so it follows
        // whatever login type the fragment holds at that moment.
        return AccountManager.getPage(loginType);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        if (adapter == null) return new WtOrderAdapter();
        return adapter;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        if (queryModel == null) return new OrderQuery2(this);
        return queryModel;
    }
}

/*
 * Lists pledge orders, 10 per page, with OrderListQuery supplying data and WtOrderAdapter
 * rendering rows, for the account of the current loginType.
 */
package cn.com.ralvilix.trade.rrtb;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.pledge2.OrderListQuery;
import cn.com.ralvilix.trade.orderquery.WtOrderAdapter;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class RRTBOrderQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new WtOrderAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new OrderListQuery(this);
    }

    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}

/*
 * Queries the account's orders, with the base fixed-field query fragment supplying the flow. This
 * class adds an OrderQueryAdapter for rows, an OrderQuery as the model and the current account as
 * the condition.
 */
package cn.com.ralvilix.trade.ttl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.impl.OrderQuery;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class TtlOrderQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new OrderQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new OrderQuery(this);
    }

    @Override
    public final AccountInfo getCondition() {
        // The account is looked up by the inherited login type, so the query runs for the account
        // the user logged in with.
        return AccountManager.getPage(this.loginType);
    }

}

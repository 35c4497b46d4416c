/*
 * Standard query screen. It plugs StandardQueryAdapter and StandardQuery into the shared
 * flexible-field query fragment and uses the current login's account page as the condition.
 */
package cn.com.ralvilix.trade.rrtb;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.pledge2.StandardQuery;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class RRTBStandardQueryFragment extends AbsFlexibleFieldQueryFragment {

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Created on first call and reused after that. The query model below follows the same
        // pattern, so the fragment keeps one instance of each.
        if (adapter == null) {
            adapter= new StandardQueryAdapter();
        }
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new StandardQuery(this);
        }
        return queryModel;
    }

    @Override
    public final AccountInfo getCondition() { return AccountManager.getPage(loginType); }
}

/*
 * Configures the fixed-field query screen with a page count of 10, a DayMatchAdapter and a
 * BargainBaseQuery bound to this fragment. Each of these is created only when the inherited field
 * is still null.
 */
package cn.com.ralvilix.trade.orderquery;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.BargainBaseQuery;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class BargainQueryFragment extends AbsFixedFieldQueryFragment  {
    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        if (this.adapter == null) {
            return new DayMatchAdapter();
        }
        return this.adapter;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        if (this.queryModel == null) {
            return new BargainBaseQuery(this);
        }
        return this.queryModel;
    }

    /**
     * The query condition is the AccountInfo that AccountManager holds for this fragment's login
     * type. It is null when AccountManager has no page for that type.
     */
    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(this.loginType);
    }
}

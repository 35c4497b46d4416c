/*
 * Lists pledge match records, 10 per page, using PledgeBargainOrderQuery for data and
 * DayMatchAdapter for rows.
 */
package cn.com.ralvilix.trade.rrtb;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.pledge2.PledgeBargainOrderQuery;
import cn.com.ralvilix.trade.orderquery.DayMatchAdapter;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class RRTBBargainQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new PledgeBargainOrderQuery(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new DayMatchAdapter();
    }

    @Override
    public final AccountInfo getCondition() {
        // The query condition is the account for this fragment's loginType.
        return AccountManager.getPage(loginType);
    }
}

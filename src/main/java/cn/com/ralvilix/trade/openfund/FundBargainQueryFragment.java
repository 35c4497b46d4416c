/*
 * History order query on AbsFixedFieldQueryFragment. It requests FundHistoryOrderRequest pages of
 * 10 rows, shows them with BargainQueryAdapter, and uses the account for this fragment's loginType
 * as the query condition.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.fund2.FundHistoryOrderRequest;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class FundBargainQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final int getPageCount() {
        return 10;
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new FundHistoryOrderRequest(this);
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new BargainQueryAdapter();
    }

    @Override
    public final AccountInfo getCondition() {
        // Looked up on each call, so whatever account currently matches loginType is used.
        return AccountManager.getPage(this.loginType);
    }
}

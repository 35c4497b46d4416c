/*
 * Lists fund orders in fixed-field form, ten rows per page, for the account of the current login
 * type.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.fund2.FundOrderListRequest;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/** 查询基金基本页。*/
public class FundQueryFragment extends AbsFixedFieldQueryFragment {
    /**
     * @return 对象的实例。
     */
    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        // Unlike the position fragment, this returns a fresh adapter on every call.
        return new FundQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new FundOrderListRequest(this);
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

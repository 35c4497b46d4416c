package cn.com.ralvilix.trade.jzl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.query.MortgageRateRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

/**
 * Fixed-field query of mortgage rates for the account chosen by loginType, with its own layout,
 * adapter and request.
 */
public class JzlMortgageRateQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.jzl_mortgagerate_query_fragment;
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new MortgageRateAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new MortgageRateRequest(this);
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}

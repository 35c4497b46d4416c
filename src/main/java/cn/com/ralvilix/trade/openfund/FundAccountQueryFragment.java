/*
 * Account query screen on AbsFixedFieldQueryFragment. It supplies a FundAccountQuery request bound
 * to this fragment, a FundAccountQueryAdapter for the rows and the
 * trade_fund_account_query_fragment layout, and it adds a horizontal divider between list rows.
 */
package cn.com.ralvilix.trade.openfund;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.fund2.FundAccountQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

public class FundAccountQueryFragment extends AbsFixedFieldQueryFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup in super.onViewCreated, because it uses the base class's
        // mRecyclerView.
        mRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
    }

    @Override
    public final SelectableEnumMapAdapter createAdapter() {
        return new FundAccountQueryAdapter();
    }

    @Override
    public final EnumListRequest createQueryModel() {
        return new FundAccountQuery(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trade_fund_account_query_fragment;
    }
}

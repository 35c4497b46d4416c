/*
 * Lists short-term redeemable quantities. A ShortTermRedeemQtyAdapter and a
 * ShortTermRedeemListQuery are each created once and reused. The host activity receives the
 * adapter's group selections, and the account condition is the AccountManager page for the
 * inherited loginType.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.fund2.ShortTermRedeemListQuery;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter.OnGroupSelectListener;

public class ShortTermRedeemListFragment extends AbsFlexibleFieldQueryFragment {
    private OnGroupSelectListener itemClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attach fails if the host does not implement OnGroupSelectListener.
            itemClickListener = (OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the base view setup, the adapter's selections are connected to the host.
        adapter.listener = itemClickListener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // The adapter and the query model are created lazily on the first call, and the same
        // instances are returned after that.
        if (adapter == null) {
            adapter = new ShortTermRedeemQtyAdapter();
        }
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new ShortTermRedeemListQuery(this);
        }
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.openfund_shorttermredeemlist_fragment;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}

/*
 * Lists funds open for subscription, using a SubscribeFundAdapter and an OpenFundSubscribeQuery
 * that are each created once and reused. The host activity must implement OnGroupSelectListener
 * and receives the adapter's group selections once the view is created. Unlike the short-term
 * redeem lists, it keeps the base class's getCondition.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.fund2.OpenFundSubscribeQuery;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter.OnGroupSelectListener;

public class SubscribeListFragment extends AbsFlexibleFieldQueryFragment {
    private OnGroupSelectListener itemClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without OnGroupSelectListener makes attach fail with a ClassCastException.
            itemClickListener = (OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.listener = itemClickListener;
    }


    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Created on the first call only, so later calls return the same adapter.
        if (adapter == null) {
            adapter = new SubscribeFundAdapter();
        }
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new OpenFundSubscribeQuery(this);
        }
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.openfund_subscribelist_fragment;
    }
}

/*
 * Lists electronic contract sign status through the flexible-field query base class, which gets
 * this fragment's layout, an EContractStatusQuery bound to this fragment and an
 * EContractStatusAdapter. The host context must implement
 * GroupedItemsAdapter.OnGroupSelectListener; it is captured in onAttach and handed to the adapter
 * after super.onViewCreated returns.
 */
package cn.com.ralvilix.trade.business;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.agreement.EContractStatusQuery;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class EContractSignStatusFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener clickListener;

    @Override
    public final int getLayoutId() {
        return R.layout.business_econtractstatus_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            clickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    /**
     * Created on the first call and reused afterwards, so repeated calls return the same model;
     * createAdapter follows the same rule.
     */
    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new EContractStatusQuery(this);
        }
        return queryModel;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        if (adapter == null) {
            adapter = new EContractStatusAdapter();
        }
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter)adapter).listener = clickListener;
    }

    /**
     * Earlier results are emptied, dropped and passed to the adapter as null before the base
     * onStart runs, so the adapter holds no earlier groups.
     */
    @Override
    public void onStart() {
        if (results != null) {
            results.clear();
        }
        results = null;
        adapter.setGroups(results);
        super.onStart();
    }
}

/*
 * Shows existing pledge contracts in grouped rows and passes group selections to the host
 * activity. The adapter and query model are created lazily and reused.
 */
package cn.com.ralvilix.trade.rrtb;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.pledge2.ContractExistQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class RRTBContractQueryFragment extends AbsFlexibleFieldQueryFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.rrtb_contract_query_fragment;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Created once; later calls return the same instance.
        if (adapter == null) {
            adapter = new ContractQueryAdapter();
        }
        return (GroupedItemsAdapter) adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // Created once, like the adapter, so repeated calls share one query.
        if(queryModel == null) {
            queryModel = new ContractExistQuery(this);
        }

        return (NestedListRequest) queryModel;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }

    private GroupedItemsAdapter.OnGroupSelectListener itemClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnGroupSelectListener; otherwise attaching fails
            // with a ClassCastException.
            itemClickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After the base view setup, the adapter gets the host's listener, so group selections
        // reach the activity.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = itemClickListener;
    }
}

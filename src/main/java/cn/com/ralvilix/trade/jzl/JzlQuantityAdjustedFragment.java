/*
 * Lists existing contracts whose continuation quantity can be adjusted, and opens the detail
 * screen for the one tapped. The base query fragment is given an ExistContractRequest from
 * createQueryModel, the account from getCondition and a QuantityAdjustedAdapter from
 * createAdapter, and isRefreshOnResume returns true. A tapped row's columns go to the host as
 * action "quantityAdjustedDetail".
 */
package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.query.ExistContractRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;

/**
 * 调整金自来续做委托数量
 */
public class JzlQuantityAdjustedFragment extends AbsFlexibleFieldQueryFragment implements GroupedItemsAdapter.OnGroupSelectListener {

    private OnActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnActionListener, or attaching fails with a message
        // naming it.
        try {
            listener = (OnActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement JzlInteractionListener");
        }
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        GroupedItemsAdapter adapter = new QuantityAdjustedAdapter();
        // Row taps come back to onItemsSelected.
        adapter.listener = this;
        return adapter;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.jzl_quantity_adjusted_fragment;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new ExistContractRequest(this);
    }


    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> item) {
        Bundle data = new Bundle();
        // The row's whole column list is stored under key "data"; putSerializable needs its
        // elements to be serializable as well.
        data.putSerializable("data", item);
        listener.onAction("quantityAdjustedDetail", data);
    }

    @Override
    public final boolean isRefreshOnResume() {
        return true;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}

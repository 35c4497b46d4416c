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
 * Lists contracts for early redemption. It uses the same ExistContractRequest as the contract
 * query, but with a PreRedeemAdapter.
 */
public class JzlPreRedeemContractsFragment extends AbsFlexibleFieldQueryFragment
        implements GroupedItemsAdapter.OnGroupSelectListener {

    private OnActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.listener = (OnActionListener)context;
        } catch (final ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement JzlInteractionListener");
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.jzl_preredeem_contracts_fragment;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        GroupedItemsAdapter preRedeemAdapter = new PreRedeemAdapter();
        // A new adapter is built on every call, with this fragment handling group selection.
        preRedeemAdapter.listener = this;
        return preRedeemAdapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new ExistContractRequest(this);
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }

    @Override
    public final boolean isRefreshOnResume() {
        // The list is queried again on every resume, so returning from the detail screen shows
        // fresh data.
        return true;
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> data) {
        Bundle args = new Bundle();
        // The selected columns go under "data", which JzlDetailFragment.onCreate reads.
        args.putSerializable("data", data);
        listener.onAction("preRedeemContractsDetail", args);
    }
}

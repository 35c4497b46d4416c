package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.query.ExistContractRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

/**
 * Lists existing contracts. Tapping a group is handled by the host activity, not by this fragment.
 */
public class JzlExistContractQueryFragment extends AbsFlexibleFieldQueryFragment {

    private GroupedItemsAdapter.OnGroupSelectListener itemClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnGroupSelectListener, because it receives the group taps.
            this.itemClickListener = (GroupedItemsAdapter.OnGroupSelectListener)context;
        } catch (final ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first. The adapter's listener is set right after, so adapter must be non-null
        // by then.
        super.onViewCreated(view, savedInstanceState);

        ((GroupedItemsAdapter)adapter).listener = itemClickListener;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.jzl_existcontract_query_fragment;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // The existing adapter and query model are reused instead of being rebuilt on each call.
        if (adapter == null) {
            adapter = new ExistContractAdapter();
        }
        return (GroupedItemsAdapter)adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new ExistContractRequest(this);
        }
        return queryModel;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }
}

/*
 * Lists the user's existing pledge-loan contracts and offers a borrow button. The host activity
 * must implement both PledgeLoanContractListener, which gets contract taps through
 * PledgeLoanContractExistAdapter, and PledgeLoanInteractionListener, which gets the borrow
 * request. On resume, the list is reloaded only when an earlier load already produced contracts.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.pledge.PledgeContractListQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.pledgeloan.PledgeLoanInteractionListener;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class PledgeLoanContractExistFragment extends AbsFlexibleFieldQueryFragment implements View.OnClickListener {
    private View borrowButton;
    private PledgeLoanContractListener contractClickListener;
    private PledgeLoanInteractionListener interactionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts run in order, so a host missing either interface fails on attach with a
        // message naming that interface.
        try {
            this.contractClickListener = (PledgeLoanContractListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanContractClickListener");
        }
        try {
            this.interactionListener = (PledgeLoanInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // results is still null before any load has produced anything, so nothing is reloaded
        // then.
        if (this.results == null) {
            return;
        }
        boolean hasContract;
        if (this.results == null || this.results.size() <= 0) {
            hasContract = false;
        } else {
            hasContract = true;
        }
        // An empty earlier result is not reloaded here, while a non-empty one is cleared and
        // loaded again.
        if (hasContract) {
            clear();
            loadData(true);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trade_pledgeloan_contract_exist_fragment;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Row taps go to the host's PledgeLoanContractListener captured in onAttach.
        return new PledgeLoanContractExistAdapter(this.contractClickListener);
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new PledgeContractListQuery(this, "1");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.borrowButton = view.findViewById(R.id.borrowBtn);
        this.borrowButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(this.borrowButton)) {
            // The "borrow" action is sent with no parameters.
            this.interactionListener.onActionRequested("borrow", null);
        }
    }
}

/*
 * Query fragment for finished pledge loan contracts. In onAttach it takes the context it is
 * attached to as its PledgeLoanContractListener and throws ClassCastException if that cast fails.
 * It builds a PledgeLoanContractFinishAdapter around that listener and supplies a
 * PledgeContractListQuery, created with itself and the argument "0", as its query model.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.content.Context;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.pledge.PledgeContractListQuery;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class PledgeLoanContractFinishFragment extends AbsFlexibleFieldQueryFragment {

    private PledgeLoanContractListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (PledgeLoanContractListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanContractClickListener");
        }
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        return new PledgeLoanContractFinishAdapter(listener);
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new PledgeContractListQuery(this, "0");
    }
}

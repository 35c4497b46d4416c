/*
 * Lists the fixed-investment plans that can be cancelled. It uses FundInvestmentCancelQuery as the
 * query model and FundInvestmentCancelAdapter for the rows. The hosting Context must implement the
 * adapter's OnInvestmentCancelClickListener; onAttach captures it and onViewCreated hands it to
 * the adapter.
 */
package cn.com.ralvilix.trade.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.field.QueryModel;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.QueryListCallbacks;

public class FundInvestmentCancelFragment extends AbsFlexibleFieldQueryFragment {
    private FundInvestmentCancelAdapter adapter;
    private FundInvestmentCancelAdapter.OnInvestmentCancelClickListener listener;

    @Override
    protected final QueryModel createQueryModel() {
        return new cn.com.ralvilix.model.trade.fund.FundInvestmentCancelQuery(this);
    }

    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (FundInvestmentCancelAdapter.OnInvestmentCancelClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FundInvestmentCancelAdapter.OnInvestmentCancelClickListener");
        }
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This relies on createListAdapter having already assigned adapter by the time
        // super.onViewCreated returns; otherwise this line dereferences null.
        adapter.listener = listener;
    }

    public final void refresh() {
        // The existing rows are cleared first, so the fresh query result does not sit next to
        // stale rows.
        clear();
        query(true);
    }

    @Override
    protected final QueryListCallbacks createListAdapter() {
        adapter = new FundInvestmentCancelAdapter();
        return adapter;
    }
}

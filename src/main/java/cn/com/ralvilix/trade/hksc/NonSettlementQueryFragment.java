/*
 * Query list screen for non-settlement records. It lazily creates a NonSettlementAdapter and a
 * NonSettlementQuery, names its layout, and routes item selection from the adapter to the host
 * activity. onAttach captures the host as the group-select listener and onViewCreated hands it to
 * the adapter, an order the fragment lifecycle keeps.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.request.NonSettlementQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class NonSettlementQueryFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener itemClickListener;

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Built once; repeated calls return the cached adapter.
        if (adapter == null) {
            adapter = new NonSettlementAdapter();
        }
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        if (queryModel == null) {
            queryModel = new NonSettlementQuery(this);
        }
        return queryModel;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trade_hksc_nonsettlement_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnGroupSelectListener fails at attach with a
            // ClassCastException that carries the host's toString.
            itemClickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() + " must implement NonSettlementListAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super runs first, then the listener is set on the adapter again each time the view is
        // rebuilt.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = itemClickListener;
    }
}

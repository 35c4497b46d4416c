/*
 * List fragment that shows DeliverOrderQuery results through a StatementListAdapter in its own
 * layout. The hosting context must implement GroupedItemsAdapter.OnGroupSelectListener. onAttach
 * captures that listener, and onViewCreated hands it to the adapter, which relies on the lifecycle
 * attaching before the view is created. Both the adapter and the query model are created on first
 * request and reused.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.request.DeliverOrderQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class DeliverOrderListFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener listener;

    @Override
    public final int getLayoutId() {
        return R.layout.trade_hksc_deliverorder_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            // A host that does not implement the listener fails at attach time instead of leaving
            // the listener unset.
            throw new ClassCastException(
                    context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Created only on the first call; later calls return the same instance.
        if (null == adapter) {
            adapter = new StatementListAdapter();
        }
        return (GroupedItemsAdapter) adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // Created once and reused, so repeated calls share one query and its state.
        if (null == queryModel) {
            queryModel = new DeliverOrderQuery(this);
        }
        return (NestedListRequest) queryModel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = listener;
    }
}

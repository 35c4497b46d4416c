/*
 * Query list screen that lists records through a HkscAppointmentListAdapter filled by a
 * RightQuery. Both are created lazily and cached. Group selection in the adapter is forwarded to
 * the host activity, which onAttach casts to OnGroupSelectListener and onViewCreated assigns to
 * the adapter.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.request.RightQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class QueryRightListFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener itemClickListener;

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Built once; repeated calls return the cached adapter.
        if (adapter == null) {
            adapter = new HkscAppointmentListAdapter();
        }
        return adapter;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trade_hksc_queryright_fragment;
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
                    context.toString()
                            + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Super runs first, then the listener is set on the adapter again each time the view is
        // rebuilt.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = itemClickListener;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // Built once and reused on later calls.
        if (queryModel == null) {
            queryModel = new RightQuery(this);
        }
        return queryModel;
    }
}

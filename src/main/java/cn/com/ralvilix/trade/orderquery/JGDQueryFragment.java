/*
 * A query page on AbsFlexibleFieldQueryFragment that supplies the layout, a JgdQueryAdapter and an
 * OrderQuery model. The host must implement GroupedItemsAdapter.OnGroupSelectListener. The host is
 * captured in onAttach and wired into the adapter in onViewCreated, which the Fragment lifecycle
 * runs later, so group taps reach the host.
 */
package cn.com.ralvilix.trade.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.data.OrderQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

/**
 * 交割单查询页面fragment
 *
 */
public class JGDQueryFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener clickListener;

    @Override
    public final int getLayoutId() {
        return R.layout.jgd_query_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host of the wrong type fails here, at attach time, with a ClassCastException that
            // names the host.
            clickListener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class must have assigned adapter by the time super.onViewCreated returns,
        // because this line dereferences it.
        adapter.listener = clickListener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        if (adapter == null) return new JgdQueryAdapter();
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new OrderQuery(this);
    }
}

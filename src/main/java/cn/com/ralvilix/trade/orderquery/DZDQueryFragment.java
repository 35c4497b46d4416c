/*
 * Configures a flexible-field query screen with its own layout, a DzdQueryAdapter and a fresh
 * DzdQuery on every createQueryModel call. The host context must implement
 * GroupedItemsAdapter.OnGroupSelectListener. onAttach stores the host as the listener, and
 * onViewCreated hands it to the adapter so group selections reach the host.
 */
package cn.com.ralvilix.trade.orderquery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.trade.data.DzdQuery;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class DZDQueryFragment extends AbsFlexibleFieldQueryFragment {
    private GroupedItemsAdapter.OnGroupSelectListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach time with a
            // ClassCastException.
            this.listener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The listener is wired only after the superclass view setup. The cast on the next line
        // dereferences the inherited adapter field.
        super.onViewCreated(view, bundle);
        ((GroupedItemsAdapter) this.adapter).listener = this.listener;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Reuses an existing adapter and creates a DzdQueryAdapter only when none is set.
        if (this.adapter == null) {
            return new DzdQueryAdapter();
        }
        return this.adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new DzdQuery(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dzd_query_fragment;
    }
}

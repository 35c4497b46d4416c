/*
 * Lists appointments using the generic flexible-field query screen, with AppointmentRequest as the
 * query model and AppointmentAdapter for the rows. The hosting context must implement
 * GroupedItemsAdapter.OnGroupSelectListener. That listener is captured in onAttach and passed to
 * the adapter once the view exists, so a tapped row reaches the host. The query condition is the
 * account page for the current loginType.
 */
package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.query.AppointmentRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

public class JzlAppointmentQueryFragment extends AbsFlexibleFieldQueryFragment {

    private GroupedItemsAdapter.OnGroupSelectListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with a ClassCastException if the host does not implement the selection
            // callback.
            listener = (GroupedItemsAdapter.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement AbsFlexibleFieldQueryAdapter.OnClickItemListener");
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.jzl_appointment_query_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener is assigned after the base setup runs; the cast holds because createAdapter
        // only ever produces an AppointmentAdapter.
        super.onViewCreated(view, savedInstanceState);
        ((GroupedItemsAdapter) adapter).listener = listener;
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Lazily creates and caches the adapter, so every call returns the same instance.
        if (adapter == null)
            adapter = new AppointmentAdapter();
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        // The query model is cached the same way, so one request object serves every refresh.
        if (queryModel == null)
            queryModel = new AppointmentRequest(this);
        return queryModel;
    }

}

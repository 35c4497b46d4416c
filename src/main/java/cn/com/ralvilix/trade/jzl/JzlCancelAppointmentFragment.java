package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.query.CancelAppointmentRequest;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;

/**
 * Lists appointments that can be cancelled. Selecting a group opens the cancel detail screen
 * through the host.
 */
public class JzlCancelAppointmentFragment extends AbsFlexibleFieldQueryFragment implements GroupedItemsAdapter.OnGroupSelectListener {

    private OnActionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnActionListener, because selections are forwarded
            // through it.
            this.listener = (OnActionListener)context;
        } catch (final ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement JzlInteractionListener");
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.jzl_cancel_appointment_fragment;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // A new adapter is built on every call, with this fragment as its selection listener.
        final GroupedItemsAdapter cancelAppointmentAdapter = new CancelAppointmentAdapter();
        cancelAppointmentAdapter.listener = this;
        return cancelAppointmentAdapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new CancelAppointmentRequest(this);
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }

    @Override
    public final boolean isRefreshOnResume() {
        // The list is queried again on every resume, for example after returning from the detail
        // screen.
        return true;
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> data) {
        Bundle args = new Bundle();
        // The selected group's columns go under "data", the key that JzlDetailFragment.onCreate
        // reads back.
        args.putSerializable("data", data);
        listener.onAction("cancelAppointmentDetail", args);
    }
}

/*
 * Lists appointments in grouped rows, using the current account for loginType as the query
 * condition. createAdapter sets the fragment as the adapter's group listener, so a selected group
 * reaches onItemsSelected. That method reads the group's poststr and passes a non-empty value to
 * the host activity.
 */
package cn.com.ralvilix.trade.ttl;

import android.content.Context;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.impl.AppointmentQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TtlAppointmentsFragment extends AbsFlexibleFieldQueryFragment implements GroupedItemsAdapter.OnGroupSelectListener {
    private TtlAppointmentsFragment.AppointmentListener appointmentListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement AppointmentListener; otherwise the cast fails and is
            // rethrown with a clearer message.
            appointmentListener = (TtlAppointmentsFragment.AppointmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TtlAppointmentsListener");
        }
    }

    @Override
    public final AccountInfo getCondition() {
        return AccountManager.getPage(loginType);
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        GroupedItemsAdapter adapter = new AppointmentsAdapter();
        // Without this link, group selections would never reach onItemsSelected.
        adapter.listener = this;
        return adapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new AppointmentQuery(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.ttl_appointments_fragment;
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> group) {
        HashMap<String, ColumnInfo> data = ContractDataUtil.toColumnMap(group);
        String poststr = ContractDataUtil.getColumnValue(data, "poststr");
        // A null or empty poststr is ignored, so the host is only asked to open entries that can
        // be looked up.
        if (poststr != null && poststr.length() > 0) {
            appointmentListener.onPoststrSelected(poststr);
        }
    }

    /**
     * Implemented by the host activity to receive the poststr of a selected appointment group.
     */
    public interface AppointmentListener {
        void onPoststrSelected(String poststr);
    }
}

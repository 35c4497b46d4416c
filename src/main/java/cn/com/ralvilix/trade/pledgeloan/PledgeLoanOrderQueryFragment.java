/*
 * Lists pledge-loan orders by giving the flexible-field query base its layout, a grouped adapter
 * and a PledgeLoanOrderQuery, and forwards group selections to the host activity.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.content.Context;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.pledge.PledgeLoanOrderQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;

public class PledgeLoanOrderQueryFragment extends AbsFlexibleFieldQueryFragment implements GroupedItemsAdapter.OnGroupSelectListener {
    private OnOrderClickItemListener listener;

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // The adapter gets this fragment as its group-select listener, so selections come back
        // through onItemsSelected.
        return new PledgeLoanOrderQueryAdapter(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.pledgeloan_order_query_fragment;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new PledgeLoanOrderQuery(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnOrderClickItemListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PledgeLoanOrderQueryFragment.OnOrderClickItemListener");
        }
    }

    @Override
    public final void onItemsSelected(ArrayList<ColumnInfo> onItems) {
        if (listener != null) {
            // detailEnabled is the result of NestedListRequest.isToday on the base's current
            // startCalendar and endCalendar at the moment of selection.
            listener.onOrdersReady(onItems, NestedListRequest.isToday(startCalendar, endCalendar));
        }
    }

    /**
     * Implemented by the host activity; onAttach throws ClassCastException for a host without it.
     */
    public interface OnOrderClickItemListener {
        void onOrdersReady(ArrayList<ColumnInfo> orders, boolean detailEnabled);
    }
}

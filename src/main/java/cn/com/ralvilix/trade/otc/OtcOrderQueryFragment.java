/*
 * Lists OTC orders through the shared flexible-field query screen, with a QueryTask as the query
 * model and an OrderQueryAdapter for the rows. The adapter reports clicks to this fragment, which
 * looks up that row's detail columns in the task and passes them to the host activity as parallel
 * label and value arrays.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.otc.QueryTask;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.ArrayList;

public class OtcOrderQueryFragment extends AbsFlexibleFieldQueryFragment
        implements OrderQueryAdapter.OnOrderClickListener{

    /**
     * The host activity must implement this to receive a clicked order's detail rows.
     */
    public interface OrderClickListener {
        void onOrderClicked(String[] fieldDescs, String[] fieldValues);
    }

    private OrderClickListener orderClickListener;
    private OrderQueryAdapter orderAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Context ctx = context;
        try{
            orderClickListener = (OrderClickListener)ctx;
        }catch (ClassCastException e){
            throw new ClassCastException(ctx.toString() + " must implement OnOrderClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment, not the host, listens to the adapter, so that it can turn a row position
        // into detail arrays first.
        orderAdapter.listener = this;
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // The adapter is created once and reused, so repeated calls keep the same instance that
        // onViewCreated wires.
        if (orderAdapter == null)
            orderAdapter = new OrderQueryAdapter();
        return orderAdapter;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new QueryTask(this);
    }

    @Override
    public final void onItemClick(int position) {
        // The click position is used as an index into the task's detail rows, so those rows must
        // stay in the same order as the displayed items.
        final QueryTask task = (QueryTask) queryModel;
        final ArrayList<ColumnInfo> details;
        // A position past the end, or no rows at all, yields null and the click is ignored.
        if (task.detailRows != null && position < task.detailRows.size())
            details = task.detailRows.get(position);
        else
            details = null;
        if (details == null)
            return;
        // An empty row is ignored too; otherwise, three columns become two arrays of three in
        // column order.
        if (details != null && details.size() != 0) {
            String[] fieldDescs = new String[details.size()];
            String[] fieldValues = new String[details.size()];
            for (int i=0; i < details.size(); i++){
                ColumnInfo columnInfo = details.get(i);
                fieldDescs[i] = columnInfo.columnName;
                fieldValues[i] = columnInfo.columnValue;
            }
            orderClickListener.onOrderClicked(fieldDescs, fieldValues);
        }
    }


    @Override
    public final AccountInfo getCondition() {
        // The query condition is the account stored for this fragment's login type, which may be
        // null.
        return AccountManager.getPage(loginType);
    }
}

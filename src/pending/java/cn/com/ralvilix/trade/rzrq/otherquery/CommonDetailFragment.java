/*
 * Shows one record's fields as label and value rows. onCreate reads the query type and the record
 * list from the arguments, and onCreateView builds a hidden RecyclerView with a DetailAdapter.
 * onViewCreated reports the query type to the host, filters and formats the fields, and then
 * either fills the adapter or shows an empty view. Each value is formatted by its field code: as
 * an amount, as the order date, as another date, or left unchanged.
 */
package cn.com.ralvilix.trade.rzrq.otherquery;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.model.trade.common.QueryResult.QueryRecord;
import cn.com.ralvilix.model.trade.query.CancelItem;
import cn.com.ralvilix.model.trade.query.QueryType;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.AmountFormatter;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.widget.DetailAdapter;

import java.util.ArrayList;

/**
 * 交易>其它查询公共明细
 */
public class CommonDetailFragment extends BaseTradeFragment {
    private RecyclerView recyclerView;
    private DetailAdapter adapter;
    private ArrayList<QueryRecord> dataList;
    private QueryType queryType;
    private LegacyInteractiveView interactionHelper = new DefaultInteractiveView();
    private LinearLayout rootView;
    private CommonDetailListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting Activity must implement CommonDetailListener, or attaching throws.
            listener = (CommonDetailListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommonDetailListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.arguments;
        // Without arguments both fields stay null, so onViewCreated reports a null type and shows
        // the empty view.
        if (arguments != null) {
            queryType = (QueryType) arguments
                    .getSerializable("querytype");
            dataList = (ArrayList<QueryRecord>) arguments
                    .getSerializable("datalist");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(
                R.layout.trade_rclv_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcvView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        HorizontalDividerDecoration decoration = new HorizontalDividerDecoration(getHostContext());
        recyclerView.addItemDecoration(decoration);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new DetailAdapter();
        recyclerView.setAdapter(adapter);
        // Hidden until onViewCreated finds records to show.
        recyclerView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onQueryTypeReady(queryType);
        }
        if (dataList != null && dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // temp refers to the same list as dataList, so the removals below change the list this
            // fragment holds.
            final ArrayList<QueryRecord> temp = dataList;
            for (int i = 0; i < temp.size(); i++) {
                // Drops POSTSTR and MARKET entries. i is stepped back after each removal so that
                // the element shifted into slot i is checked too. Example: [A, POSTSTR, MARKET, B]
                // becomes [A, B].
                if (temp.get(i).cancelItem == CancelItem.POSTSTR
                        || temp.get(i).cancelItem == CancelItem.MARKET) {
                    temp.remove(i);
                    i--;
                }
            }
            // The arrays are sized after filtering, so each index matches one remaining record.
            String[] leftLabels = new String[temp.size()];
            String[] rightLabels = new String[temp.size()];
            String[] tags = new String[temp.size()];
            for (int i = 0; i < leftLabels.length; i++) {
                // A record without a cancelItem gets an empty code, which then goes through the
                // same checks as any other code.
                String code = temp.get(i).cancelItem == null ? "" : temp.get(i).cancelItem.code;
                tags[i] = code;

                if(AmountFormatter.isAmount(code)){
                    rightLabels[i] = AmountFormatter.format(temp.get(i).mValue);
                }else if(code.equals(CancelItem.ORDERDATE.code)){
                    String orderDateValue;
                    // For DZD, an order date shorter than four characters is replaced by the
                    // record list's CLEARDATE value, found by DetailDataFormatter, before it is
                    // formatted.
                    if(queryType == QueryType.DZD && temp.get(i).mValue.length() < 4){
                        orderDateValue = DetailDataFormatter.findValue(temp, CancelItem.CLEARDATE);
                    }else{
                        orderDateValue = temp.get(i).mValue;
                    }
                    rightLabels[i] = DateFormatter.format(orderDateValue);
                }else if(DateFormatter.isDate(tags[i])){
                    rightLabels[i] = DateFormatter.format(temp.get(i).mValue);
                }else{
                    rightLabels[i] = temp.get(i).mValue;
                }

                leftLabels[i] = temp.get(i).label;
            }
            // Left labels come from each record's label and right labels from its formatted value,
            // in the filtered order.
            adapter.setData(leftLabels, rightLabels);
        } else {
            // With no records, the empty view goes into the root layout and the list stays hidden.
            interactionHelper.showEmptyView(getHostContext(), rootView, null);
        }
    }

    public interface CommonDetailListener {
        void onQueryTypeReady(QueryType queryType);
    }
}

/*
 * Shows one record's columns as label/value rows, taken from the serializable "data" argument,
 * with sensitive values masked and date fields formatted. The RecyclerView starts hidden in
 * onCreateView. onViewCreated reveals it only when the list is non-empty and otherwise shows the
 * no-data view. Null columns and the paging and market fields are dropped before display. Unlike
 * DZDDetailFragment, an order date gets no clearing-date fallback.
 */
package cn.com.ralvilix.trade.orderquery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.DualListAdapter;

import java.util.ArrayList;

public class JGDDetailFragment extends BaseTradeFragment {
    private DualListAdapter adapter;
    private ArrayList<ColumnInfo> dataList;
    private LegacyInteractiveView loadingHelper = new DefaultInteractiveView();
    private RecyclerView recyclerView;
    private LinearLayout rootView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // An unchecked cast of the serialized list. Without arguments dataList stays null,
            // which leads to the no-data view.
            this.dataList = (ArrayList) arguments.getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.trade_rclv_fragment, viewGroup, false);
        this.rootView = linearLayout;
        this.recyclerView = (RecyclerView) linearLayout.findViewById(R.id.rcvView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.adapter = new DualListAdapter();
        this.recyclerView.setAdapter(this.adapter);
        // Hidden until there is data to show.
        this.recyclerView.setVisibility(View.GONE);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // An empty list is treated like a missing one and falls through to the no-data view.
        if (this.dataList != null && this.dataList.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            ArrayList source = this.dataList;
            ArrayList visibleColumns = new ArrayList();
            // Paging and market columns are not shown
            for (int i = 0; i < source.size(); i++) {
                if (!(source.get(i) == null || TradeField.POSTSTR.key.equals(((ColumnInfo) source.get(i)).fieldName)
                        || TradeField.MARKET.key.equals(((ColumnInfo) source.get(i)).fieldName))) {
                    visibleColumns.add(source.get(i));
                }
            }
            int size = visibleColumns.size();
            String[] fieldNames = new String[size];
            String[] labels = new String[size];
            String[] values = new String[size];
            for (int j = 0; j < size; j++) {
                // A null field name becomes an empty string, so isSensitiveKey and isDateField
                // always receive a non-null name.
                fieldNames[j] = ((ColumnInfo) visibleColumns.get(j)).fieldName == null ? "" : ((ColumnInfo) visibleColumns.get(j)).fieldName;
                // Masking takes precedence, so a sensitive date field is masked rather than
                // formatted.
                if (TradeTextUtils.isSensitiveKey(fieldNames[j])) {
                    values[j] = TradeTextUtils.maskIfEnabled(((ColumnInfo) visibleColumns.get(j)).columnValue);
                } else if (DateFormatter.isDateField(fieldNames[j])) {
                    values[j] = DateFormatter.formatDate(((ColumnInfo) visibleColumns.get(j)).columnValue);
                } else {
                    values[j] = ((ColumnInfo) visibleColumns.get(j)).columnValue;
                }
                // Labels come from columnName. The field names only choose how the value is
                // handled.
                labels[j] = ((ColumnInfo) visibleColumns.get(j)).columnName;
            }
            // labels and values are index-aligned, one row per visible column.
            this.adapter.setData(labels, values);
            return;
        }
        // Reached when dataList is null or empty. The list stays GONE, as set in onCreateView.
        this.loadingHelper.showNoData(getActivity(), this.rootView, null);
    }
}

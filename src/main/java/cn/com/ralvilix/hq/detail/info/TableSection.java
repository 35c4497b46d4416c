/*
 * Shows a DetailInfo as a titled table. A header row of column views is found by the tags "0" up
 * to columnCount minus one. A CompactTableAdapter list with horizontal dividers holds the data
 * rows. createView must run before bind, which sets title, time, rows and headers.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailInfo;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;

import java.util.ArrayList;

/**
 * 详情-F10-表格节
 */
public final class TableSection extends InfoSection {
    private int itemLayoutRes;
    private int tableLayoutRes;
    private int columnCount;
    private TextView titleView;
    private TextView timeView;
    private TextView[] columnViews;
    private CompactTableAdapter adapter;

    /**
     * itemLayout is inflated as the whole section, and tableLayout is passed to the adapter for
     * each row. columnCount sizes both the header views and every row.
     */
    public TableSection(String name, int itemLayout, int tableLayout, int columnCount) {
        super(name);
        itemLayoutRes = itemLayout;
        tableLayoutRes = tableLayout;
        this.columnCount = columnCount;
        columnViews = new TextView[columnCount];
    }

    @Override
    public final void bind(DetailInfo row) {
        if (null == row) {
            return;
        }
        titleView.setText(row.getSource());
        timeView.setText(row.getTime());
        // The rows refresh even when the header check below returns early.
        adapter.data = row;
        adapter.notifyDataSetChanged();

        // 绑定列标题
        ArrayList<String> headers = row.getHeaders();
        // Headers are written only when there are at least columnCount of them, and extras are
        // ignored; for example, 5 headers in a 4-column table show the first 4.
        if (null == headers || headers.size() < columnCount) {
            return;
        }

        for (int i = 0; i < columnCount; ++i) {
            columnViews[i].setText(headers.get(i));
        }
    }

    @Override
    public final View createView(Context activity, ViewGroup container) {
        View view = LayoutInflater.from(activity).inflate(itemLayoutRes, container, false);
        if (null == view) {
            return null;
        }

        titleView = view.findViewById(R.id.tvTitle);
        timeView = view.findViewById(R.id.tvTime);

        // 绑定列标题
        for (int i = 0; i < columnCount; ++i) {
            // Looked up by tag text, the same scheme CompactTableAdapter uses for row cells.
            columnViews[i] = view.findViewWithTag(String.valueOf(i));
        }

        RecyclerView dataView = view.findViewById(R.id.list);
        dataView.setNestedScrollingEnabled(false);

        dataView.addItemDecoration(new HorizontalDividerDecoration(activity));
        adapter = new CompactTableAdapter(tableLayoutRes, columnCount);
        dataView.setAdapter(adapter);

        return view;
    }
}

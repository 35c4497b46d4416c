/*
 * Shows a DetailInfo as a header with source and time over a nested list of the cells of its first
 * row. createView inflates the section and builds a RowAdapter with the given item layout. bind
 * fills the header and hands row 0 to that adapter, so it depends on createView having run. With a
 * ZbClickListener, tapping the click bar reports the section name and the last bound source text;
 * without one, the show-all view is hidden.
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

/**
 * 详情-F10-list
 */
public final class ListSection extends InfoSection {
    private int itemLayoutRes;
    private boolean fullList;
    private TextView titleView;
    private TextView timeView;
    private RowAdapter adapter;
    /**
     * The source text from the last bind, read when the bar is tapped; null before the first bind.
     */
    String summary;
    ZbClickListener listener;

    public ListSection(ZbClickListener listener, int resId, String section, boolean all) {
        super(section);
        itemLayoutRes = resId;
        this.listener = listener;
        fullList = all;
    }

    @Override
    public final void bind(DetailInfo row) {
        if (null == row) {
            return;
        }
        titleView.setText(row.getSource());
        timeView.setText(row.getTime());
        summary = row.getSource();
        // Data with no rows leaves the adapter holding the row from an earlier bind.
        if (row.getCount() > 0) {
            adapter.rowData = row.getRow(0);
            // A null or empty row is still stored in the adapter, but no refresh is requested for
            // it.
            if (null != adapter.rowData && adapter.rowData.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final View createView(Context activity, ViewGroup container) {
        View view = LayoutInflater.from(activity).inflate(R.layout.stock_cwfx_item, container, false);
        titleView = view.findViewById(R.id.tvTitle);
        timeView = view.findViewById(R.id.tvTime);

        RecyclerView list = view.findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        adapter = new RowAdapter(itemLayoutRes, fullList);
        list.setAdapter(adapter);

        if (null == listener) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            view.findViewById(R.id.showAll).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.clickBar).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onZbClick(sectionName, summary);
                }
            });
        }

        return view;
    }
}

/*
 * Shows a DetailInfo as a two-column list under a title and time, with ZyjgAdapter supplying the
 * rows. bind also takes the titles of the first row's two cells as column headers. Row 0 thus
 * serves both as the header source and as the adapter's first item. createView must run before
 * bind, which writes to the views it finds.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.DetailTextHelper;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailInfo;

public final class TwoColumnSection extends InfoSection {
    private TextView titleView;
    private TextView timeView;
    private TextView[] columnViews;
    private ZyjgAdapter adapter;

    public TwoColumnSection(String section) {
        super(section);
        columnViews = new TextView[2];
    }

    @Override
    public final void bind(DetailInfo row) {
        if (null == row) {
            return;
        }
        titleView.setText(row.getSource());
        timeView.setText(row.getTime());
        adapter.data = row;
        adapter.notifyDataSetChanged();

        // With no rows, the headers are not touched and keep any earlier text.
        if (row.getCount() <= 0) {
            return;
        }

        DetailInfo.DetailRow detailRow = row.getRow(0);

        if (null != detailRow && detailRow.size() >= 2) {
            DetailInfo.DetailCell detailCell = detailRow.getCell(0);
            // Each header view is passed in the title slot with no value view; cells after the
            // second are ignored.
            DetailTextHelper.bindTitleAndValue(detailCell, columnViews[0], null);

            detailCell = detailRow.getCell(1);
            DetailTextHelper.bindTitleAndValue(detailCell, columnViews[1], null);
        }
    }

    @Override
    public final View createView(Context activity, ViewGroup container) {
        View view = LayoutInflater.from(activity).inflate(R.layout.stock_zygc_item, container, false);
        titleView = view.findViewById(R.id.tvTitle);
        timeView = view.findViewById(R.id.tvTime);

        // 绑定列标题
        columnViews[0] = view.findViewById(R.id.tvCol1);
        columnViews[1] = view.findViewById(R.id.tvCol2);

        RecyclerView dataView = view.findViewById(R.id.list);
        dataView.setNestedScrollingEnabled(false);

        adapter = new ZyjgAdapter();
        dataView.setAdapter(adapter);

        return view;
    }
}

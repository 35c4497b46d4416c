/*
 * Shows a DetailInfo as a list of rows, each inflated from one layout that holds a fixed number of
 * cell text views. The view holder finds those cells by the tags "0", "1", and so on, in the
 * inflated row. Binding writes cell i of the data row into the i-th view through DetailTextHelper.
 * The owning section sets data directly and then notifies the adapter.
 */
package cn.com.ralvilix.hq.detail.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.DetailTextHelper;
import cn.com.ralvilix.model.hq.detail.DetailInfo;

/**
 * 详情-F10-行列表
 */
public final class CompactTableAdapter extends RecyclerView.Adapter {
    /**
     * Assigned from outside, by TableSection in these files, before notifyDataSetChanged; null
     * gives an empty list.
     */
    DetailInfo data;

    private int layoutRes;
    private int columnCount;

    @Override
    public final int getItemCount() {
        return null == data ? 0 : data.getCount();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ColumnsViewHolder(v, columnCount);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColumnsViewHolder holder = (ColumnsViewHolder) viewHolder;

        DetailInfo.DetailRow detailRow = data.getRow(position);
        // A row with fewer cells than columnCount is not bound at all, so the holder's views keep
        // whatever text they last showed.
        if (null == detailRow || detailRow.size() < columnCount) {
            return;
        }

        for (int i = 0; i < columnCount; ++i) {
            DetailInfo.DetailCell detailCell = detailRow.getCell(i);

            DetailTextHelper.bindTitleAndValue(detailCell, null, holder.cellViews[i]);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id names a slot in the list rather than a particular row.
        return position;
    }

    public CompactTableAdapter(int layout, int columnCount) {
        layoutRes = layout;
        this.columnCount = columnCount;
    }

    public static final class ColumnsViewHolder extends RecyclerView.ViewHolder {
        TextView[] cellViews;

        public ColumnsViewHolder(View itemView, int columnCount) {
            super(itemView);
            // Each lookup uses the column index as tag text; for example, column 2 looks for a
            // view tagged "2". A layout without that tag leaves the slot null.
            cellViews = new TextView[columnCount];
            for (int i = 0; i < columnCount; ++i) {
                cellViews[i] = (TextView) itemView.findViewWithTag(String.valueOf(i));
            }
        }
    }
}

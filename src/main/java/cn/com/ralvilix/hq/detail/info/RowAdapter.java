/*
 * Lists the cells of one DetailRow, one item per cell. Each cell is shown as name and value
 * through DetailTextHelper, in an item layout chosen by the owner. rowData is assigned from
 * outside, by ListSection in these files, followed by notifyDataSetChanged; null gives an empty
 * list.
 */
package cn.com.ralvilix.hq.detail.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.DetailTextHelper;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.detail.DetailInfo;

/**
 * 详情-F10-行列表
 */
public final class RowAdapter extends RecyclerView.Adapter {
    DetailInfo.DetailRow rowData;

    private int itemLayoutRes;
    private boolean fullList;

    @Override
    public final int getItemCount() {
        return null == rowData ? 0 : rowData.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return new RowViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RowViewHolder holder = (RowViewHolder) viewHolder;

        // A negative position or a null row yields no cell, and binding returns with the holder's
        // views unchanged.
        DetailInfo.DetailCell detailCell = (position < 0 || null == rowData || position > rowData.size()) ? null : rowData.getCell(position);
        if (null == detailCell) {
            return;
        }

        DetailTextHelper.bindTitleAndValue(detailCell, holder.nameView, holder.valueView);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they follow the slot rather than the cell.
        return position;
    }

    public RowAdapter(int itemLayout, boolean all) {
        itemLayoutRes = itemLayout;
        fullList = all;
    }

    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        View backView;
        TextView nameView;
        TextView valueView;

        public RowViewHolder(View itemView) {
            super(itemView);
            // Views are looked up by id once per holder and reused across every later bind.
            backView = itemView.findViewById(R.id.back);
            nameView = itemView.findViewById(R.id.tvName);
            valueView = itemView.findViewById(R.id.tvValue);
        }
    }
}

/*
 * Lists every row of a DetailInfo as an item in a fixed two-view layout, binding cell 0 into the
 * name view and cell 1 into the value view. data is set by TwoColumnSection and followed by
 * notifyDataSetChanged; null gives an empty list.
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

public final class ZyjgAdapter extends RecyclerView.Adapter {
    DetailInfo data;

    @Override
    public final int getItemCount() {
        return null == data ? 0 : data.getCount();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_zyjg_item, parent, false);
        return new ZyjgViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ZyjgViewHolder holder = (ZyjgViewHolder) viewHolder;

        DetailInfo.DetailRow detailRow = data.getRow(position);
        // A row with fewer than two cells is not bound; its views are cleared so a recycled
        // holder shows no previous text.
        if (null == detailRow || detailRow.size() < 2) {
            holder.nameView.setText("");
            holder.valueView.setText("");
            return;
        }

        DetailInfo.DetailCell detailCell = detailRow.getCell(0);
        // Both cells go to the helper's value slot with no title view, so each text view gets one
        // cell; cells after the second are not shown.
        DetailTextHelper.bindTitleAndValue(detailCell, null, holder.nameView);

        detailCell = detailRow.getCell(1);
        DetailTextHelper.bindTitleAndValue(detailCell, null, holder.valueView);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they follow the slot rather than the row.
        return position;
    }

    public final static class ZyjgViewHolder extends RecyclerView.ViewHolder {
        View backView;
        TextView nameView;
        TextView valueView;

        public ZyjgViewHolder(View itemView) {
            super(itemView);
            // Views are looked up by id once per holder and reused across every later bind.
            backView = itemView.findViewById(R.id.back);
            nameView = itemView.findViewById(R.id.tvName);
            valueView = itemView.findViewById(R.id.tvValue);
        }
    }
}

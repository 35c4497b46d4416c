/*
 * Binds the tick rows of one time group. Each cell shows a price in the item's own colour, and a
 * count whose colour and suffix come from the item's sequence flag. OrderDetailAdapter assigns
 * items and calls notifyDataSetChanged, and Land mode selects a different cell layout.
 */
package cn.com.ralvilix.level2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.level2.LayoutMode;
import cn.com.ralvilix.level2.chart.TickDetailQuery;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

public final class OrderCellAdapter extends RecyclerView.Adapter<OrderCellAdapter.CellViewHolder> {
    private LayoutMode layoutMode;
    /**
     * Package-private so OrderDetailAdapter can assign it directly; null yields zero rows.
     */
    List<TickDetailQuery.TickItem2> items;

    OrderCellAdapter(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public void onBindViewHolder(CellViewHolder viewHolder, int position) {
        TickDetailQuery.TickItem2 item = items.get(position);
        viewHolder.priceView.setText(item.price);
        viewHolder.priceView.setTextColor(item.color);
        viewHolder.countView.setText(item.count);
        // "B" gives getFixedZdColor(1) and a "B" suffix, "S" gives getFixedZdColor(-1) and an "S"
        // suffix, and anything else gives colour 0 with no suffix; for example, count "300" with
        // "B" shows "300B". sequence must be non-null, since equals is called on it.
        if (item.sequence.equals("B")) {
            viewHolder.countView.setTextColor(QuoteFormatter.getFixedZdColor(1));
            viewHolder.countView.append("B");
        } else if (item.sequence.equals("S")) {
            viewHolder.countView.setTextColor(QuoteFormatter.getFixedZdColor(-1));
            viewHolder.countView.append("S");
        } else {
            viewHolder.countView.setTextColor(QuoteFormatter.getFixedZdColor(0));
        }
        // Text size is reapplied from the theme dimension on every bind, so it overrides whatever
        // size the layout sets.
        viewHolder.priceView.setTextSize(ThemeUtils.getDimension(viewHolder.itemView.getContext(), R.dimen.global_textsize_secondary));
        viewHolder.countView.setTextSize(ThemeUtils.getDimension(viewHolder.itemView.getContext(), R.dimen.global_textsize_secondary));
    }

    @Override
    public int getItemCount() {
        // A null list means no rows rather than an exception.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = layoutMode == LayoutMode.Land ? R.layout.order_detail_cell_land_item : R.layout.order_detail_cell_item;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new CellViewHolder(view);
    }

    public final class CellViewHolder extends RecyclerView.ViewHolder {
        TextView priceView;
        TextView countView;

        public CellViewHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.price);
            countView = itemView.findViewById(R.id.count);
        }
    }
}

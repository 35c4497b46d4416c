/*
 * Outer list of tick detail grouped by time. Each row shows the group's time and hosts a nested
 * RecyclerView whose OrderCellAdapter receives that group's items. OrderDetailView assigns items
 * and notifies. layoutMode selects the row layout and is passed on to every nested adapter.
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

import java.util.List;

public final class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder> {
    LayoutMode layoutMode;

    public OrderDetailAdapter(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }
    List<TickDetailQuery.TimeGroup> items;

    @Override
    public void onBindViewHolder(OrderDetailViewHolder viewHolder, int position) {
        TickDetailQuery.TimeGroup group = items.get(position);
        viewHolder.timeView.setText(group.time);
        // A recycled row keeps the OrderCellAdapter created in its holder, so binding only swaps
        // that adapter's list and redraws it.
        OrderCellAdapter adapter = (OrderCellAdapter) viewHolder.cellList.getAdapter();
        adapter.items = group.items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = layoutMode == LayoutMode.Land ? R.layout.order_detail_land_item : R.layout.order_detail_item;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new OrderDetailViewHolder(view);
    }

    public final class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        RecyclerView cellList;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.time);
            cellList = itemView.findViewById(R.id.rclView);
            // The holder is an inner class, so it reads the outer adapter's layoutMode when it
            // creates the nested adapter once per holder.
            cellList.setAdapter(new OrderCellAdapter(layoutMode));
        }
    }
}

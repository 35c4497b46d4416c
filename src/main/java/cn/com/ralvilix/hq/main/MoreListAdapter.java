/*
 * Reuses StockListAdapter's plumbing to list RankGroupItem entries instead of quote rows. The
 * super constructor receives null and getItem always returns null, so the base class never
 * receives a quote row here. items5 supplies the count and the data for each cell. A cell shows
 * the board name, with an optional colour and icon, and if a listener is set when the cell is
 * bound, a click hands the board to OnMoreItemClickListener.
 */
package cn.com.ralvilix.hq.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.MarketBoard;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;

public final class MoreListAdapter extends StockListAdapter {
    /**
     * Stored as passed in by the constructor, so later changes to that list show up only after the
     * RecyclerView is notified.
     */
    ArrayList<MarketRankGroups.RankGroupItem> items5;
    /**
     * Package-private, and read at bind time. It must be set before cells are bound, or those
     * cells get no click handler until they are bound again.
     */
    OnMoreItemClickListener listener;


    public interface OnMoreItemClickListener {
        void onItemClick(MarketBoard item2);
    }

    @Override
    @Deprecated
    public final void setStockItemListener(ListCallback l) {

    }

    @Override
    public final EnumMap<QuoteField, Object> getItem(int position) {
        // Always null, because this adapter holds no quote rows.
        return null;
    }

    public static final class MoreViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView iconView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.nameTv);
            this.iconView = itemView.findViewById(R.id.iconIv);
        }
    }

    public MoreListAdapter(ArrayList<MarketRankGroups.RankGroupItem> values) {
        // Null is passed because the base's quote rows are not used. Every count and bind reads
        // items5.
        super(null);
        this.items5 = values;
    }

    @Override
    public final int getItemCount() {
        return this.items5 == null ? 0 : this.items5.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = inflateItemView(parent, R.layout.main_more_list_item);
        return new MoreViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MoreViewHolder holder = (MoreViewHolder) viewHolder;
        final MarketRankGroups.RankGroupItem groupItem = this.items5.get(position);

        if (groupItem != null) {
            if (groupItem.item != null) {
                holder.nameView.setText(groupItem.item.name);
            }

            // Zero keeps the layout's colour. Any other value is applied as a colour int.
            if (groupItem.textColor != 0) {
                holder.nameView.setTextColor(groupItem.textColor);
            }

            if (groupItem.iconRes != 0) {
                holder.iconView.setImageResource(groupItem.iconRes);
            }

            if (this.listener != null) {
                // The anonymous listener captures this position's groupItem, so a click reports
                // the board bound at the time it was clicked.
                holder.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public final void dispatchClick(View v) {
                        MoreListAdapter.this.listener.onItemClick(groupItem.item);
                    }
                });
            }
        }
    }
}

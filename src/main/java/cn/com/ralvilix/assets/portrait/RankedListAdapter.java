/*
 * Ranked stock list showing name, code and profit amount, with the amount colored by its sign and
 * medal icons on the top three rows. setData replaces the list and rebinds all rows. Rank follows
 * list order, so the list must arrive already sorted.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.StockProfitItem;
import cn.com.ralvilix.trade.format.ColorUtils;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class RankedListAdapter extends RecyclerView.Adapter {

    /**
     * Null gives zero rows. A null element returns early and leaves that row as it was last bound.
     */
    private ArrayList<StockProfitItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final RankedListViewHolder holder = (RankedListViewHolder) viewHolder;
        final StockProfitItem item = items.get(position);
        if (item == null) {
            return;
        }
        holder.stockName.setText(item.name);
        holder.code.setText(item.code);
        holder.profitAmt.setText(item.profitAmt);
        // The icon is made visible again on every bind because the default case hides it, and
        // holders are recycled between positions.
        holder.icon.setVisibility(View.VISIBLE);
        // The adapter position is the rank, so index 0 gets the first medal and every index from 3
        // onward gets a hidden, space-keeping icon.
        switch (position) {
            case 0:
                holder.icon.setImageResource(R.drawable.icon_first);
                break;
            case 1:
                holder.icon.setImageResource(R.drawable.icon_second);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.icon_third);
                break;
            default:
                holder.icon.setVisibility(View.INVISIBLE);
        }
        // A result of 0 from ColorUtils means no sign color, so the theme's primary color is used.
        // Setting a color on every bind keeps recycled rows from carrying another row's color.
        int color = ColorUtils.colorForText(item.profitAmt);
        if (color != 0) {
            holder.profitAmt.setTextColor(color);
        } else {
            holder.profitAmt.setTextColor(ThemeUtils.getThemeColor(holder.itemView.getContext(), R.attr.global_text_color_primary));
        }
    }

    public final void setData(ArrayList<StockProfitItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new RankedListViewHolder(LayoutInflater.from(context).inflate(R.layout.portrait_monthbill_list_item, parent, false));
    }

    public static final class RankedListViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView stockName;
        TextView code;
        TextView profitAmt;

        public RankedListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgIv);
            stockName = itemView.findViewById(R.id.name);
            code = itemView.findViewById(R.id.code);
            profitAmt = itemView.findViewById(R.id.profitAmt);
        }
    }
}

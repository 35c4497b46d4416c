/*
 * Rows showing a stock's name, code, profit amount and profit rate, with the amount colored by its
 * sign through ColorUtils and a theme fallback. Package code such as ProfitLossPagerAdapter
 * assigns items directly, and a refresh then needs a notify call.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.StockProfitItem;
import cn.com.ralvilix.trade.format.ColorUtils;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

/**
 * 盈亏榜
 */
public final class SortedListAdapter extends RecyclerView.Adapter {

    /**
     * Null gives zero rows. A null element returns early and keeps the row's previous contents.
     */
    ArrayList<StockProfitItem> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SortedListViewHolder holder = (SortedListViewHolder) viewHolder;
        final StockProfitItem item = items.get(position);
        if (item == null) {
            return;
        }
        holder.stockName.setText(item.name);
        holder.code.setText(item.code);
        holder.profitAmt.setText(item.profitAmt);
        holder.profitRate.setText(item.rate);
        // Only the amount is colored. The rate column keeps its layout color.
        int color = ColorUtils.colorForText(item.profitAmt);
        if (color != 0) {
            holder.profitAmt.setTextColor(color);
        } else {
            // ColorUtils returns 0 when it finds no sign color. The fallback is set explicitly so
            // that recycled rows lose any earlier color.
            holder.profitAmt.setTextColor(ThemeUtils.getThemeColor(holder.itemView.getContext(), R.attr.global_text_color_primary));
        }
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SortedListViewHolder(LayoutInflater.from(context).inflate(R.layout.portrait_sorted_list_item, parent, false));
    }

    public static final class SortedListViewHolder extends RecyclerView.ViewHolder {
        TextView stockName;
        TextView code;
        TextView profitAmt;
        TextView profitRate;

        public SortedListViewHolder(View itemView) {
            super(itemView);
            stockName = itemView.findViewById(R.id.name);
            code = itemView.findViewById(R.id.code);
            profitAmt = itemView.findViewById(R.id.profitAmt);
            profitRate = itemView.findViewById(R.id.profitRate);
        }
    }

}

/*
 * Lists per-stock comparison rows: stock name, the comparison with the index, the comparison with
 * other customers, and a beat/lag flag. The list can be collapsed to its first row or expanded to
 * show all rows. setExpanded rebinds every row, and each bind sizes its row through
 * setContentVisible, so collapse takes effect without removing items from the list.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.StockProfit;
import cn.com.ralvilix.util.TextViewUtils;

import java.util.ArrayList;

public final class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly by package code. Null gives zero rows.
     */
    ArrayList<StockProfit> stocks;
    /**
     * Starts collapsed, so only the first row shows until setExpanded(true).
     */
    private boolean expanded = false;

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return stocks == null ? 0 : stocks.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        return new StockViewHolder(LayoutInflater.from(context).inflate(R.layout.portrait_main_vertical_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // A null element skips the whole bind, including sizing, so that row keeps the size it had
        // last.
        StockProfit stock = stocks == null ? null : stocks.get(pos);
        if (stock == null) {
            return;
        }
        StockViewHolder viewHolder = (StockViewHolder) holder;
        TextViewUtils.setTextOrDash(viewHolder.hs300Price, stock.pkHs300);
        TextViewUtils.setTextOrDash(viewHolder.stockName, stock.stock.label);
        TextViewUtils.setTextOrDash(viewHolder.otherCust, stock.pkOtherCust);
        // setBsStatus changes nothing for unknown flags, so the view can keep a previous row's
        // label.
        PortraitTextUtils.setBsStatus(viewHolder.hs300Flag, stock.pkHs300Flag);
        // 收起时只显示第一行
        if (expanded) {
            viewHolder.setContentVisible(true);
            return;
        }
        // When collapsed, rows other than 0 are shrunk to zero size. For example, with 3 stocks
        // rows 1 and 2 take no space. Expanding rebinds them at full size.
        if (pos != 0) {
            viewHolder.setContentVisible(false);
        } else {
            viewHolder.setContentVisible(true);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Uses the position as the id, which pairs with the full rebinds from setExpanded.
        return position;
    }

    public static final class StockViewHolder extends RecyclerView.ViewHolder {

        TextView hs300Price;
        TextView otherCust;
        TextView stockName;
        TextView hs300Flag;

        public StockViewHolder(View itemView) {
            super(itemView);
            hs300Flag = itemView.findViewById(R.id.pkHs300Flag);
            hs300Price = itemView.findViewById(R.id.pkHs300);
            otherCust = itemView.findViewById(R.id.pkOtherCust);
            stockName = itemView.findViewById(R.id.name);
        }

        /**
         * Edits the row's own layout params and then sets them again so a new layout is requested.
         * Zero width and height make the list give the row no space, while GONE hides its content.
         * The cast relies on the row having been inflated against its RecyclerView parent.
         */
        public final void setContentVisible(boolean visible) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }
    }
}

/*
 * Shows StockItem rows (code and name) in a RecyclerView and passes a tap on a row to the listener
 * given at construction. The owning fragment assigns the item list directly and then calls
 * notifyDataSetChanged; a null list yields zero rows.
 */
package cn.com.ralvilix.hq.pledge.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * 搜索adapter
 */

public final class PledgeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClick(StockItem stockItem);
    }

    /**
     * Read on every count and bind without being copied, so the caller must notify the adapter
     * after replacing it.
     */
    ArrayList<StockItem> items;

    public PledgeSearchAdapter(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pledge_search_item, parent, false);
        return new PledgeSearchViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        final PledgeSearchViewHolder viewHolder = (PledgeSearchViewHolder) holder;
        // An index past the end of the list leaves the row unbound, so it keeps whatever text and
        // listener it showed before.
        final StockItem item = items != null && items.size() > i ? items.get(i) : null;
        if (item != null) {
            viewHolder.stockCodeText.setText(item.stockCode);
            viewHolder.stockNameText.setText(item.stockName);
            // Each bind sets a new listener on the recycled view, replacing the old one, so a tap
            // always reports the item the row shows now.
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // With a null listener, taps are ignored.
                    if (clickListener != null) {
                        clickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    public final class PledgeSearchViewHolder extends RecyclerView.ViewHolder {

        TextView stockCodeText;
        TextView stockNameText;

        public PledgeSearchViewHolder(View itemView) {
            super(itemView);
            stockCodeText = (TextView) itemView.findViewById(R.id.stkCodeTv);
            stockNameText = (TextView) itemView.findViewById(R.id.stkNameTv);
        }
    }
}

/*
 * Lists shareholder entries in a RecyclerView, each row showing the holder's name and a percentage
 * string. The owner assigns the items directly. Clicks on any row go to one HolderListener and
 * carry no row information.
 */
package cn.com.ralvilix.ics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class HolderAdapter extends RecyclerView.Adapter {
    ArrayList<StockParser.ShareholderEntry> items;
    HolderListener listener;

    public interface HolderListener {
        void onHolderClick();
    }

    public HolderAdapter(HolderListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items == null? 0 : items.size();
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ics_investmentgraph_holder_item, parent, false);

        return new HolderViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        final HolderViewHolder vh = (HolderViewHolder)holder;

        // A null list or a position past the end ends the bind early, leaving the recycled row's
        // previous text in place.
        StockParser.ShareholderEntry item = items != null && items.size() > position ? items.get(position) : null;
        if (item == null) {
            return;
        }

        vh.holderNameView.setText(item.name);
        // Amount.format is given the raw percent and 2, and the percent sign is appended here. For
        // example, if it returns 12.50, the row shows 12.50%.
        String percentText = Amount.format(item.percent, 2) + "%";
        vh.percentView.setText(percentText);

        // The listener field is checked at click time, not at bind time, so setting it to null
        // later disables clicks on rows that are already bound.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                super.dispatchClick(view);
                if (listener != null) {
                    listener.onHolderClick();
                }
            }
        });
    }

    public final class HolderViewHolder extends RecyclerView.ViewHolder {
        final TextView holderNameView;
        final TextView percentView;

        public HolderViewHolder(View itemView) {
            super(itemView);
            holderNameView = (TextView) itemView.findViewById(R.id.holderName);
            percentView = (TextView) itemView.findViewById(R.id.percent);
        }
    }
}

/*
 * Lists related securities in a RecyclerView, each row showing a stock name and code from a
 * StockParser.SecurityEntry. The owner sets the items field directly and supplies a
 * RelativeListener. Every row click reaches that listener without any row information.
 */
package cn.com.ralvilix.ics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class RelativeAdapter extends RecyclerView.Adapter {
    ArrayList<StockParser.SecurityEntry> items;
    RelativeListener listener;

    public interface RelativeListener {
        void onRelativeClick();
    }

    public RelativeAdapter(RelativeListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty. The count is read from the field each time, so the owner
        // must notify the adapter after replacing the items.
        return items == null ? 0 : items.size();
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ics_investmentgraph_relative_item, parent, false);

        return new RelativeViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        final RelativeViewHolder vh = (RelativeViewHolder)holder;

        // A null list or a position outside it makes the bind return early, and the row keeps
        // whatever the recycled holder last showed.
        StockParser.SecurityEntry item = items != null && items.size() > position ? items.get(position) : null;
        if (item == null) {
            return;
        }

        vh.stockNameView.setText(item.name);
        vh.stockCodeView.setText(item.code);

        // super.dispatchClick runs before the listener, and the listener is looked up at click
        // time, so a null listener leaves only the super behaviour.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                super.dispatchClick(view);
                if (listener != null) {
                    listener.onRelativeClick();
                }
            }
        });
    }

    public final class RelativeViewHolder extends RecyclerView.ViewHolder {
        final TextView stockNameView;
        final TextView stockCodeView;

        public RelativeViewHolder(View itemView) {
            super(itemView);
            stockNameView = (TextView) itemView.findViewById(R.id.stkName);
            stockCodeView = (TextView) itemView.findViewById(R.id.stkCode);
        }
    }
}

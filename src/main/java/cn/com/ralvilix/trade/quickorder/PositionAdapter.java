/*
 * Shows SimpleItem positions as name and available-amount rows from
 * quickorder_creditbuy_position_listitem. Row taps go through a ThrottledClickListener, whose
 * dispatchClick forwards the row index to the PositionItemListener supplied at construction. The
 * list and listener are fixed by the constructor, and a null list shows no rows.
 */
package cn.com.ralvilix.trade.quickorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.stock.SimpleItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class PositionAdapter extends RecyclerView.Adapter {
    private ArrayList<SimpleItem> positions;
    PositionItemListener itemListener;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PositionViewHolder positionHolder = (PositionViewHolder) holder;
        SimpleItem entity = positions.get(position);
        if (entity != null) {
            positionHolder.positionNameView.setText(entity.name);
            positionHolder.positionAvailView.setText(entity.amount);
            // The index reported is the position value passed to this bind call, so the listener
            // has to look the item up again in its own copy of the list.
            positionHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (itemListener != null)
                        itemListener.onItemClick(position);
                }
            });
        } else {
            // For a null entry, the text and the click handler are both cleared so a recycled row
            // shows nothing and cannot be tapped.
            positionHolder.positionNameView.setText(null);
            positionHolder.positionAvailView.setText(null);
            positionHolder.itemView.setOnClickListener(null);
        }
    }

    public PositionAdapter(ArrayList<SimpleItem> positions, PositionItemListener itemListener) {
        this.positions = positions;
        this.itemListener = itemListener;
    }

    @Override
    public final int getItemCount() {
        return positions == null ? 0 : positions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quickorder_creditbuy_position_listitem, viewGroup, false);
        return new PositionViewHolder(v);
    }

    /**
     * The id is just the row index, so it moves with an item whenever the list shifts.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    protected final class PositionViewHolder extends RecyclerView.ViewHolder {
        TextView positionNameView;
        TextView positionAvailView;

        public PositionViewHolder(View itemView) {
            super(itemView);
            positionNameView = itemView.findViewById(R.id.positionName);
            positionAvailView = itemView.findViewById(R.id.positionAvail);
        }
    }

    public interface PositionItemListener {
        void onItemClick(int pos);
    }
}

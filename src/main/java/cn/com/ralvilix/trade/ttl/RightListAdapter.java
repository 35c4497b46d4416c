/*
 * Lists rights items, one row each, showing each item's secuId through
 * TradeTextUtils.maskIfEnabled. A row shows an on/off toggle when the status is toggleable and a
 * status text otherwise. A toggle click passes the row's item to the listener given at
 * construction.
 */
package cn.com.ralvilix.trade.ttl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.impl.RightsItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class RightListAdapter extends RecyclerView.Adapter {

    /**
     * Null counts as zero rows.
     */
    ArrayList<RightsItem> items;
    RightItemListener listener;

    public RightListAdapter(RightItemListener listener) {
        this.listener = listener;
    }

    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static final class RightListHolder extends RecyclerView.ViewHolder {

        TextView secuidText;
        TextView statusDescText;
        ToggleButton openToggle;

        private RightListHolder(View view) {
            super(view);
            this.secuidText = (TextView) view.findViewById(R.id.secuidTv);
            this.statusDescText = (TextView) view.findViewById(R.id.statusDescTv);
            this.openToggle = (ToggleButton) view.findViewById(R.id.openTb);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ttl_rightlist_item, viewGroup, false);
        return new RightListHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RightListHolder holder = (RightListHolder) viewHolder;
        final RightsItem item = items.get(position);

        holder.secuidText.setText(TradeTextUtils.maskIfEnabled(item.secuId));

        // Statuses "2" and "3" can be toggled; "2" means switched on
        final boolean isEnable = item.status != null && (item.status.equals("2") || item.status.equals("3"));
        // Example: status 2 shows the toggle checked and 3 shows it unchecked; any other value,
        // including null, hides the toggle and shows statusDesc instead.
        if (isEnable) {
            holder.openToggle.setVisibility(View.VISIBLE);
            holder.openToggle.setChecked(item.status != null && item.status.equals("2"));

            // Visibility is set both ways on each bind because a recycled row may carry the
            // opposite state from an earlier item.
            holder.statusDescText.setVisibility(View.GONE);
        } else {
            holder.openToggle.setVisibility(View.GONE);

            holder.statusDescText.setVisibility(View.VISIBLE);
            holder.statusDescText.setText(item.statusDesc);
        }

        // The listener is attached whatever the status and receives the item, not the new checked
        // state; a ToggleButton flips its own checked state on click.
        holder.openToggle.setOnClickListener(new ThrottledClickListener() {

            @Override
            public final void dispatchClick(View view) {
                if (listener != null) {
                    listener.onToggle(item);
                }
            }
        });
    }
}

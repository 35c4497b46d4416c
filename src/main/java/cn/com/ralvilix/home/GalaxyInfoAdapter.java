/*
 * Shows a list of InfoItem news entries in a RecyclerView, one galaxy_info_item row each, and
 * forwards row taps to the owning fragment. items is assigned from outside and this adapter makes
 * no notify calls itself, so a new list only appears after a notify call made elsewhere.
 */
package cn.com.ralvilix.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.home.data.InfoItem;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

final class GalaxyInfoAdapter extends RecyclerView.Adapter {
    /**
     * Null until assigned; getItemCount then reports 0, so no row is bound before data arrives.
     */
    List<InfoItem> items;
    GalaxyInfoClickListener listener;

    public final class GalaxyInfoViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;
        final TextView sourceView;
        final TextView dateView;
        final TextView typeView;

        public GalaxyInfoViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.galaxy_info_item_title);
            contentView = itemView.findViewById(R.id.galaxy_info_item_content);
            sourceView = itemView.findViewById(R.id.galaxy_info_item_source);
            dateView = itemView.findViewById(R.id.galaxy_info_item_data);
            typeView = itemView.findViewById(R.id.item_type);
        }
    }

    /**
     * Only a GalaxyInfoFragment can be passed, and assigning it to listener compiles because that
     * fragment implements GalaxyInfoClickListener.
     */
    public GalaxyInfoAdapter(GalaxyInfoFragment fragment) {
        listener = fragment;
    }

    @Override
    public final int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GalaxyInfoViewHolder vh = (GalaxyInfoViewHolder) holder;
        vh.titleView.setText(items.get(position).title);
        // Null or empty content hides the content view with GONE so the row collapses. VISIBLE has
        // to be set again in the other branch because a recycled holder may still carry GONE from
        // the row it showed before.
        if (!TextUtils.isEmpty(items.get(position).content)) {
            vh.contentView.setVisibility(View.VISIBLE);
            vh.contentView.setText(items.get(position).content);
        } else {
            vh.contentView.setVisibility(View.GONE);
        }
        vh.sourceView.setText(items.get(position).category);
        vh.dateView.setText(items.get(position).date);
        vh.typeView.setText(items.get(position).type);
        // Each bind installs a new listener, replacing the one left from the holder's previous
        // row. The position is captured at bind time while items is read at click time, so if the
        // list is swapped without rebinding, the tap reports the old index and takes whatever item
        // now sits there.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                listener.onItemClick(position, items.get(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.galaxy_info_item, parent, false);
        return new GalaxyInfoViewHolder(itemView);
    }

    interface GalaxyInfoClickListener {
        /**
         * Receives the bind-time position and the item at that index in the current list.
         */
        void onItemClick(int position, InfoItem item);
    }
}

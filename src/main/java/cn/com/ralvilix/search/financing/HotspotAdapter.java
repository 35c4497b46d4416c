/*
 * Turns hotspot product items into rows that show name, title and rate. A tapped row's item is
 * reported to the SearchResultListener with the tag "热点". The fragment sets items directly and
 * then calls notifyDataSetChanged. Each bind looks up its item and installs a fresh click
 * listener.
 */
package cn.com.ralvilix.search.financing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchResultListener;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class HotspotAdapter extends RecyclerView.Adapter {

    /**
     * Null until the fragment assigns it, and treated as an empty list while null.
     */
    ArrayList<SearchProductEntity.ProductDetailItem> items;
    SearchResultListener listener;

    public HotspotAdapter(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.financing_hotspot_item, parent, false);
        return new HotspotViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotspotViewHolder mholder = (HotspotViewHolder) holder;
        // Null or out-of-range entries are skipped, which leaves a recycled holder showing
        // whatever it was last bound to.
        final SearchProductEntity.ProductDetailItem item = (items != null && position < items.size())
                ? items.get(position) : null;
        if (item != null) {
            mholder.nameView.setText(item.name);
            mholder.titleView.setText(item.title);
            // The rate goes through the setSpannableText helper rather than plain setText.
            TextViewKt.setSpannableText(mholder.rateView, item.rate);
            // Rebinding replaces the listener, so a recycled row always reports the item now at
            // its position.
            mholder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // With no listener set, the tap is ignored.
                    if (listener != null) {
                        listener.onStockEntityResult(item, "热点");
                    }
                }
            });
        }
    }

    /**
     * Looks up its three text views once, at creation, so binds don't have to search the view
     * tree.
     */
    public final class HotspotViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView nameView;
        TextView rateView;

        public HotspotViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.stockNameTv);
            titleView = itemView.findViewById(R.id.title);
            rateView = itemView.findViewById(R.id.rate);
        }

    }
}

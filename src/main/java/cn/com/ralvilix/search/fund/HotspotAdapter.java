/*
 * Adapter for the hot spot list: each row shows a fund's name, net value date, net value and
 * change ratio, and a click reports the item to the shared SearchResultListener with this list's
 * own source label. Data arrives by the fragment assigning items directly and then calling
 * notifyDataSetChanged.
 */
package cn.com.ralvilix.search.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchResultListener;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class HotspotAdapter extends RecyclerView.Adapter {
    ArrayList<SearchProductEntity.ProductItem> items;
    SearchResultListener listener;

    public HotspotAdapter(SearchResultListener listener) {
        this.listener = listener;
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fund_hotspot_item, parent, false);
        return new HotspotViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotspotViewHolder viewHolder = (HotspotViewHolder) holder;
        SearchProductEntity.ProductItem item = null;
        // A null list or a position past the end yields no item, and such a row is left as it was
        // last bound.
        if (items != null && position < items.size()) {
            item = items.get(position);
        }

        if (item != null) {
            viewHolder.nameView.setText(item.name);
            viewHolder.netDateView.setText(item.netDate);
            viewHolder.netView.setText(item.netValue);
            // The change ratio goes through the project's TextViewKt helper rather than a direct
            // setText.
            TextViewKt.setSpannableText(viewHolder.changeView, item.changeRatio);
            // Copied to a final local so the anonymous listener can capture it; the listener is
            // replaced on every bind, so a recycled row always reports its current item.
            final SearchProductEntity.ProductItem finalItem = item;
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override public void dispatchClick(View v) {
                    // The constructor accepts any listener, including null, so clicks are ignored
                    // in that case.
                    if (listener != null) {
                        listener.onFundEntityResult(finalItem, "热点");
                    }
                }
            });
        }
    }

    @Override public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public final class HotspotViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, netDateView, netView, changeView;

        public HotspotViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.stockNameTv);
            netDateView = view.findViewById(R.id.netDate);
            netView = view.findViewById(R.id.net);
            changeView = view.findViewById(R.id.zdf);
        }
    }
}

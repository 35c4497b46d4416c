/*
 * Shows search results as rows of code and name. A tap first records the item in SearchHistory's
 * recent list. It then reports the item to the listener with the tag "搜索结果". So the item is
 * already at the front of the recent list when the listener runs.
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
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    ArrayList<SearchProductEntity.ProductDetailItem> items;
    SearchResultListener listener;

    public SearchResultAdapter(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.financing_search_item, parent, false);
        return new SearchResultViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder mholder = (SearchResultViewHolder) holder;
        // Null or out-of-range entries are skipped and leave the holder as it was last bound.
        final SearchProductEntity.ProductDetailItem item = (items != null && position < items.size())
                ? items.get(position) : null;
        if (item != null) {
            mholder.codeView.setText(item.code);
            mholder.nameView.setText(item.name);
            // Replaced on each bind so the row reports its current item.
            mholder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (listener != null) {
                        // History is updated only when a listener is set. addRecent is static, so
                        // the instance here serves only as the call target.
                        SearchHistory.getInstance().addRecent(item);
                        listener.onStockEntityResult(item, "搜索结果");
                    }
                }
            });
        }
    }

    /**
     * Finds the code and name views once, when the row is created.
     */
    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {

        TextView codeView;
        TextView nameView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.stockCode);
            nameView = itemView.findViewById(R.id.stockNameTv);
        }

    }
}

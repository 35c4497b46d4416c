/*
 * Adapter for search results: each row shows code and name with add and delete buttons bound to
 * WatchStore, and a click records the item in the recently viewed list held by FundSearchStore
 * before reporting it to the listener with the search-result source label. That recorded list is
 * what FundSearchFragment later shows in its recent section. The fragment assigns items directly
 * and then calls notifyDataSetChanged.
 */
package cn.com.ralvilix.search.fund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.watch.WatchStore;
import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchResultListener;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    ArrayList<SearchProductEntity.ProductItem> items;
    SearchResultListener listener;

    public SearchResultAdapter(SearchResultListener listener) {
        this.listener = listener;
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                         int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_search_item, parent,
                        false);
        return new SearchResultViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        SearchProductEntity.ProductItem item = null;
        // A null list or an out-of-range position leaves the holder as it was last bound.
        if (items != null && position < items.size()) {
            item = items.get(position);
        }

        if (item != null) {
            viewHolder.codeView.setText(item.code);
            viewHolder.nameView.setText(item.name);

            // 自选按钮的状态
            if (item.code != null) {
                // Exactly one of the two buttons is visible; INVISIBLE keeps the row layout stable
                // when they swap.
                if (WatchStore.getInstance().contains(item.code)) {
                    viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                    viewHolder.addBtn.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.deleteBtn.setVisibility(View.INVISIBLE);
                    viewHolder.addBtn.setVisibility(View.VISIBLE);
                }
            }

            final SearchProductEntity.ProductItem finalItem = item;
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override public void dispatchClick(View v) {
                    // The recent list is updated only when a listener is present, and only for
                    // items with a non-null code.
                    if (listener != null) {
                        FundSearchStore store = FundSearchStore.getInstance();
                        SearchProductEntity.ProductItem clicked = finalItem;
                        if (clicked != null && clicked.code != null) {
                            // move the clicked item to the front of the recent list
                            Iterator<SearchProductEntity.ProductItem> iterator = store.items.iterator();
                            while (iterator.hasNext()) {
                                SearchProductEntity.ProductItem existing = iterator.next();
                                if (existing != null && existing.code != null
                                        && existing.code.equals(clicked.code)) {
                                    iterator.remove();
                                }
                            }
                            // Caps the list at ten: if ten or more remain after the matches are
                            // removed, the last, oldest entry is dropped before inserting at index
                            // 0. Example: ten entries without the clicked code become nine, then
                            // ten again with the click first; if the clicked code was among them,
                            // removing it already leaves nine, so nothing else is dropped.
                            int size = store.items.size();
                            if (size >= 10) {
                                ArrayList<SearchProductEntity.ProductItem> recentItems = store.items;
                                size--;
                                recentItems.remove(size);
                            }
                            store.items.add(0, clicked);
                        }
                        // Reported even when the code is null, in which case the recent list stays
                        // unchanged.
                        listener.onFundEntityResult(finalItem, "搜索结果");
                    }
                }
            });
            viewHolder.addBtn.setOnClickListener(new ThrottledClickListener() {
                @Override public void dispatchClick(View v) {
                    // Adds the fund with a null second argument plus the item's dispClass and
                    // name, then flips the buttons on this holder without a rebind.
                    WatchStore.getInstance().add(finalItem.code, null, finalItem.dispClass,
                            finalItem.name);

                    viewHolder.addBtn.setVisibility(View.INVISIBLE);
                    viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                }
            });
            viewHolder.deleteBtn.setOnClickListener(new ThrottledClickListener() {
                @Override public void dispatchClick(View v) {
                    WatchStore.getInstance().remove(finalItem.code);

                    viewHolder.addBtn.setVisibility(View.VISIBLE);
                    viewHolder.deleteBtn.setVisibility(View.INVISIBLE);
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

    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        TextView codeView, nameView;
        View addBtn, deleteBtn;

        public SearchResultViewHolder(View view) {
            super(view);
            codeView = view.findViewById(R.id.stockCode);
            nameView = view.findViewById(R.id.stockNameTv);
            addBtn = view.findViewById(R.id.addBtn);
            deleteBtn = view.findViewById(R.id.deleteBtn);
        }
    }
}

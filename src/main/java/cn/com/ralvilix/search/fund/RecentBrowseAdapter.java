/*
 * Adapter for the recently viewed list with a fold mode: when not expanded, rows after the third
 * are collapsed to zero size instead of being removed, so the data list stays whole. Each row
 * shows code and name, add and delete buttons that reflect and change membership in WatchStore,
 * and a click that reports the item with the recent-browse source label. The fragment assigns
 * items and calls setExpanded, and both lead to a full rebind.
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

import java.util.List;

public final class RecentBrowseAdapter extends RecyclerView.Adapter {
    List<SearchProductEntity.ProductItem> items;
    SearchResultListener listener;
    /**
     * Starts false, so the list is collapsed until setExpanded(true) is called.
     */
    private boolean expanded;

    public RecentBrowseAdapter(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row because each row's visibility is decided from its position during binding.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stock_recentbrowse_item, parent, false);
        return new RecentViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecentViewHolder viewHolder = (RecentViewHolder) holder;
        SearchProductEntity.ProductItem item = null;

        if (items != null && position < items.size()) {
            item = items.get(position);
        }

        if (item != null) {
            // The first row hides its divider and every later row shows it; both branches are
            // needed because holders are recycled between positions.
            if (position == 0) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            if (expanded) {
                viewHolder.setItemVisible(true);
            }
            // Collapsed example: with five items, positions 0 to 2 are shown and 3 and 4 are
            // collapsed; expanded shows all five.
            if (expanded) {
                viewHolder.setItemVisible(true);
            } else if (position > 2) {
                viewHolder.setItemVisible(false);
            } else {
                viewHolder.setItemVisible(true);
            }
            viewHolder.codeView.setText(item.code);
            viewHolder.nameView.setText(item.name);

            // 自选按钮的状态
            if (item.code != null) {
                // Button state mirrors WatchStore at bind time with exactly one of the two
                // visible; INVISIBLE rather than GONE keeps their space so the row does not shift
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
            viewHolder.addBtn.setOnClickListener(new ThrottledClickListener() {
                @Override public void dispatchClick(View v) {
                    // After changing WatchStore the buttons are flipped directly on this holder
                    // instead of through a rebind.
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
            viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override public void dispatchClick(View v) {
                    if (listener != null) {
                        listener.onFundEntityResult(finalItem, "最近浏览");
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

    /**
     * The position itself is the id, so ids identify slots rather than particular funds.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    public static final class RecentViewHolder extends RecyclerView.ViewHolder {
        TextView codeView, nameView;
        View addBtn, deleteBtn, divider;

        public RecentViewHolder(View view) {
            super(view);
            codeView = view.findViewById(R.id.stockCode);
            nameView = view.findViewById(R.id.stockNameTv);
            addBtn = view.findViewById(R.id.addBtn);
            deleteBtn = view.findViewById(R.id.deleteBtn);
            divider = view.findViewById(R.id.divider);
        }

        /**
         * Hiding zeroes the row's width and height besides setting GONE, so a collapsed row
         * occupies no space; showing must restore WRAP_CONTENT height and MATCH_PARENT width
         * because a recycled holder may still carry the zero size from an earlier bind.
         */
        public final void setItemVisible(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }
}

/*
 * Lists recently browsed stocks with add and remove buttons for the "default" favorites group, and
 * can fold the list to its first three rows. The expanded flag is read during every bind and by
 * row taps; setExpanded changes it and rebinds all rows, which then hide or show themselves. A row
 * tap passes the rows currently shown, converted to quote StockItems, to the result listener.
 */
package cn.com.ralvilix.search.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchResultListener;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public final class RecentBrowseAdapter extends RecyclerView.Adapter<RecentBrowseAdapter.RecentBrowseViewHolder> {

    List<SearchProductEntity.StockItem> items;
    SearchResultListener listener;
    /**
     * False folds the list, so only rows at positions 0 to 2 stay visible.
     */
    boolean expanded;

    public RecentBrowseAdapter(SearchResultListener listener) {
        this.listener = listener;
    }

    public final void setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
        notifyDataSetChanged();
    }

    public static final class RecentBrowseViewHolder extends RecyclerView.ViewHolder {
        TextView codeView, nameView;
        View addButton, deleteButton, divider;

        public RecentBrowseViewHolder(View itemView) {
            super(itemView);
            codeView = itemView.findViewById(R.id.stockCode);
            nameView = itemView.findViewById(R.id.stockNameTv);
            addButton = itemView.findViewById(R.id.addBtn);
            deleteButton = itemView.findViewById(R.id.deleteBtn);
            divider = itemView.findViewById(R.id.divider);
        }

        /**
         * Collapses the row by zeroing its layout size as well as hiding it, so a hidden row takes
         * no space; showing restores wrap-content height and full width.
         */
        public final void setItemVisible(boolean show) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (show) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecentBrowseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_recentbrowse_item,
                parent,
                false);
        return new RecentBrowseViewHolder(newView);
    }

    @Override
    public void onBindViewHolder(RecentBrowseViewHolder holder, final int position) {
        // Positions beyond the list leave the holder as it was.
        SearchProductEntity.StockItem item = items != null && position < items.size() ? items.get(position) : null;
        if (item != null) {
            // The first row has no divider above it; every other row shows one.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (expanded == true) {
                holder.setItemVisible(true);
            }
            // When folded, positions above 2 are hidden, e.g. with five items positions 3 and 4
            // collapse; every other case shows the row.
            if ((expanded == false) && position > 2) {
                holder.setItemVisible(false);
            } else {
                holder.setItemVisible(true);
            }
            holder.codeView.setText(item.code);
            holder.nameView.setText(item.name);
            // A null id counts as 0; the parsed exchange id is also the key for the favorites
            // calls below.
            final int exchangeId = item.exchangeId == null ? 0 : Integer.parseInt(item.exchangeId);
            final int classId = item.classId == null ? 0 : Integer.parseInt(item.classId);
            final StockItem quoteItem = new StockItem();
            quoteItem.stockCode = item.code;
            quoteItem.exchangeId = exchangeId;
            quoteItem.classId = classId;
            // Three states: an existing favorite shows remove; otherwise a class for which
            // isNotFundType is false shows neither button; the rest show add. INVISIBLE rather
            // than GONE keeps the row layout steady as the buttons swap.
            if (FavoriteStore.getInstance().contains("default", item.code, item.name, exchangeId)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.INVISIBLE);
            } else {
                if (!FavoriteStore.isNotFundType(classId)) {
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.addButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }

            }
            // Add and remove toggle this holder's buttons directly instead of rebinding, so the
            // row reflects the change without waiting for a notify.
            holder.addButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    FavoriteStore.getInstance().add("default", item.code, item.name, exchangeId);
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            });
            holder.deleteButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    FavoriteStore.getInstance().remove("default", item.code, item.name, exchangeId);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            });
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (listener != null) {
                        // When folded only the first three rows are shown, so only they are passed on.
                        final List<SearchProductEntity.StockItem> searchStocks = expanded ? items : items.subList(0, Math.min(3, items.size()));
                        // searchStocks is built at tap time from the current expanded value; when
                        // folded it is a view backed by items.
                        if (searchStocks != null && searchStocks.size() > 0) {
                            final ArrayList<StockItem> stockItems = new ArrayList<>();
                            for (int i = 0; i < searchStocks.size(); i++) {
                                if (searchStocks.get(i) != null) {
                                    StockItem stockItem = new StockItem();
                                    stockItem.stockCode = searchStocks.get(i).code;
                                    stockItem.stockName = searchStocks.get(i).name;
                                    // Ids are converted as in the bind: null becomes 0.
                                    stockItem.classId = searchStocks.get(i).classId == null ? 0 : Integer.parseInt(searchStocks.get(i).classId);
                                    stockItem.exchangeId = searchStocks.get(i).exchangeId == null ? 0 : Integer.parseInt(searchStocks.get(i).exchangeId);
                                    stockItems.add(stockItem);
                                }
                            }
                            // Folded taps can only come from visible rows 0 to 2, so position
                            // stays inside the list passed; the label marks the recently browsed
                            // list as the source.
                            listener.onQuoteListResult(stockItems, position, "最近浏览");
                        }
                    }
                }
            });
        }
    }

    /**
     * The id is just the position, so it changes whenever rows move.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }
}

/*
 * Backs a list view of stock search results held in stockList, a package-private field with no
 * setter in this class. getView inflates or reuses a row, fills in code, name and tag, then resets
 * both watchlist buttons and the badges before deciding what to show. A row whose exchangeId and
 * classId parse gets an add or delete button against the "default" list in FavoriteStore, plus
 * badges. The click handlers update the store and swap the two buttons in place. getStocksInRange
 * converts a slice of the results into quote StockItem objects.
 */
package cn.com.ralvilix.search.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.hq.widget.StockBadgesView;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.watchlist.FavoriteStore;
import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public final class SearchStockAdapter extends BaseAdapter {
    /**
     * Search results in adapter order; null means no data, and getCount then reports 0.
     */
    ArrayList<SearchProductEntity.StockItem> stockList;

    @Override
    public Object getItem(int position) {
        return getStockAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to stockList.
        return position;
    }

    // Converts the entries from startIndex to endIndex (inclusive); ids that fail to parse keep their defaults.
    public ArrayList<StockItem> getStocksInRange(int startIndex, int endIndex) {
        // A null or empty stockList returns null rather than an empty list, so callers must check
        // for null.
        if (stockList != null && stockList.size() > 0) {
            // subList takes an exclusive end, hence endIndex + 1; for example, 0 and 9 give ten
            // entries. Both indices must lie within stockList, or subList throws.
            List<SearchProductEntity.StockItem> pageItems = stockList.subList(startIndex, endIndex + 1);
            if (pageItems.size() > 0) {
                ArrayList<StockItem> items = new ArrayList<>();
                for (int i = 0; i < pageItems.size(); i++) {
                    // Null entries are skipped, so the result can be shorter than the requested
                    // range.
                    if (pageItems.get(i) != null) {
                        StockItem stockItem = new StockItem();
                        stockItem.stockCode = pageItems.get(i).code;
                        stockItem.stockName = pageItems.get(i).name;
                        // Both ids share one try. If classId fails to parse, exchangeId is never
                        // attempted and both keep their defaults. If only exchangeId fails,
                        // classId is already set.
                        try {
                            stockItem.classId = Integer.parseInt(pageItems.get(i).classId);
                            stockItem.exchangeId = Integer.parseInt(pageItems.get(i).exchangeId);
                        } catch (Exception ignore) {
                        }
                        items.add(stockItem);
                    }
                }
                return items;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return stockList != null ? stockList.size() : 0;
    }

    public SearchProductEntity.StockItem getStockAt(int position) {
        // Returns null for a position at or past the end, or when no list is set; getView checks
        // for this.
        if (stockList != null && position < stockList.size()) {
            return stockList.get(position);
        }
        return null;
    }

    /**
     * Caches a row's child views so getView looks them up only once per inflated row. Badges start
     * hidden and are shown only for rows whose ids parse.
     */
    public static final class StockSearchViewHolder {
        TextView tagView;
        TextView codeView;
        TextView nameView;
        StockBadgesView badgesView;
        View addButton;
        View deleteButton;

        public StockSearchViewHolder(View view) {
            tagView = view.findViewById(R.id.tag);
            codeView = view.findViewById(R.id.stockCode);
            nameView = view.findViewById(R.id.stockNameTv);
            badgesView = view.findViewById(R.id.stockBadges);
            badgesView.setVisibility(View.GONE);
            addButton = view.findViewById(R.id.addBtn);
            deleteButton = view.findViewById(R.id.deleteBtn);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StockSearchViewHolder holder;
        // A new row is inflated and its holder stored as the view tag; a recycled row reuses that
        // tag, so every convertView reaching here must come from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_search_item, parent, false);
            holder = new StockSearchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StockSearchViewHolder) convertView.getTag();
        }
        final SearchProductEntity.StockItem stockItem = getStockAt(position);
        if (stockItem == null) {
            return null;
        }
        holder.codeView.setText(stockItem.code);
        holder.nameView.setText(stockItem.name);
        TextViewUtils.setTextOrHide(holder.tagView, stockItem.tag);
        // Buttons, listeners and badges are reset before the early return below, so a recycled row
        // never keeps the previous item's visibility or click targets.
        holder.deleteButton.setVisibility(View.INVISIBLE);
        holder.addButton.setVisibility(View.INVISIBLE);
        holder.deleteButton.setOnClickListener(null);
        holder.addButton.setOnClickListener(null);
        holder.badgesView.setVisibility(View.GONE);
        // Without a code or an exchangeId, the row shows only text, with no watchlist buttons or
        // badges.
        if (stockItem.code == null || stockItem.exchangeId == null) {
            return convertView;
        }
        // Both ids are parsed before any visibility change, so a NumberFormatException from either
        // ends in the empty catch and leaves the row in its reset state.
        try {
            final int exchangeId = Integer.parseInt(stockItem.exchangeId);
            // A missing classId counts as 0, and FavoriteStore.isNotFundType decides whether
            // that class can be added.
            int classId = 0;
            if(stockItem.classId!=null) classId = Integer.parseInt(stockItem.classId);
            // Membership is checked by code, name and exchange; a stock already in the list shows
            // only delete, whatever its class.
            if (FavoriteStore.getInstance().contains("default", stockItem.code, stockItem.name, exchangeId)) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.INVISIBLE);
            } else {
                // For a stock not yet in the list whose class is rejected here, neither button is
                // visible, so the row offers no way to add it.
                if(FavoriteStore.isNotFundType(classId)){
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }else{
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.addButton.setVisibility(View.INVISIBLE);
                }
            }
            holder.badgesView.updateBadges(stockItem.code, exchangeId);
            holder.badgesView.setVisibility(View.VISIBLE);

            // Listeners capture this row's stockItem and holder and are reattached on every bind,
            // replacing those of an earlier item. Each click updates FavoriteStore and swaps the
            // buttons directly, without notifying the adapter.
            holder.addButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    FavoriteStore.getInstance().add("default",
                            stockItem.code, stockItem.name, exchangeId);
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
            });
            holder.deleteButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    FavoriteStore.getInstance().remove("default",
                            stockItem.code, stockItem.name, exchangeId);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            });
        }catch(Exception ignore){
        }
        return convertView;
    }
}

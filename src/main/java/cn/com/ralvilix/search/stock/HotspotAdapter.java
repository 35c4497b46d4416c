/*
 * Shows hotspot stocks in a grid and, on a tap, hands the whole hotspot list to the search result
 * listener. items is assigned from outside and the adapter is then notified; a null list shows no
 * rows.
 */
package cn.com.ralvilix.search.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.search.R;
import cn.com.ralvilix.search.SearchResultListener;
import cn.com.ralvilix.search.model.SearchProductEntity;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class HotspotAdapter extends RecyclerView.Adapter<HotspotAdapter.HotspotViewHolder> {

    ArrayList<SearchProductEntity.StockItem> items;
    SearchResultListener listener;

    public HotspotAdapter(SearchResultListener listener) {
        this.listener= listener;
    }

    public final class HotspotViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, priceView, changeView;

        public HotspotViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.stockNameTv);
            priceView = itemView.findViewById(R.id.zjcj);
            changeView = itemView.findViewById(R.id.zdf);
        }
    }

    @Override
    public int getItemCount() {
        return items!=null?items.size():0;
    }

    @Override
    public HotspotViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_hotspot_item,
                parent,
                false);
        return new HotspotViewHolder(newView);
    }

    @Override
    public void onBindViewHolder(final HotspotViewHolder holder, final int position) {
        // The bounds check leaves the holder untouched, rather than throwing, when items is null
        // or shorter than the position.
        final SearchProductEntity.StockItem item = items != null && position < items.size() ? items.get(position) : null;
        if (item != null) {
            holder.nameView.setText(item.name);
            // Both the price and the change ratio are formatted with the item's precision; the
            // ratio gets a "%" appended.
            holder.priceView.setText(Amount.format(item.latestPrice, item.precision));
            holder.changeView.setText(Amount.format(item.changeRatio, item.precision) + "%");
            // marketTag is parsed as an int and widened to float for the color call; a null or
            // non-numeric tag throws, the exception is swallowed, and the text colors stay as they
            // were.
            try {
                final float zdSign = Integer.parseInt(item.marketTag);
                QuoteFormatter.setColorByZdSign(holder.priceView, zdSign);
                QuoteFormatter.setColorByZdSign(holder.changeView, zdSign);
            } catch (Exception ignored) {

            }
            // A new listener is set on every bind, so a recycled view always reports the position
            // it was last bound to.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    if (listener != null && items != null && items.size() > 0) {
                        final ArrayList<StockItem> stockItems = new ArrayList<>();
                        // Null entries are skipped; every other entry is converted to a quote
                        // StockItem in list order.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) != null) {
                                StockItem stockItem = new StockItem();
                                stockItem.stockCode = items.get(i).code;
                                stockItem.stockName = items.get(i).name;
                                // Both ids share one try, so if classId fails to parse, exchangeId
                                // is not set either and keeps its default.
                                try {
                                    stockItem.classId = Integer.parseInt(items.get(i).classId);
                                    stockItem.exchangeId = Integer.parseInt(items.get(i).exchangeId);
                                } catch (Exception ignored) {
                                }
                                stockItems.add(stockItem);
                            }
                        }
                        // The position is the tapped adapter position, and the label marks the
                        // hotspot list as the source.
                        listener.onQuoteListResult(stockItems, position, "热点");
                    }
                }
            });
        }

    }
}

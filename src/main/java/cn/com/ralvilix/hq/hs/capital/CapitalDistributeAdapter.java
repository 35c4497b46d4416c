/*
 * Binds the stocks held in a capital distribution list, one row per CapitalItem. Code, name, price
 * and change come from the item's quote map. The last column shows the item's extras entry for
 * sortKey. A tap goes to the registered listener, or to the stock page when none is set. Rows
 * without quotes show only the stock code, and null items are cleared.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.capital.request.CapitalItem;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

public final class CapitalDistributeAdapter extends RecyclerView.Adapter {
    ArrayList<CapitalItem> items;
    /**
     * Key looked up in each item's extras map to fill the value column.
     */
    String sortKey;
    /**
     * Optional; when null, a tap opens the stock page through StockNavigator instead.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(EnumMap<QuoteField, Object> fields);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder below.
        final CapitalItemViewHolder holder = (CapitalItemViewHolder) viewHolder;
        final CapitalItem item = items.get(position);
        if (item != null) {
            final EnumMap<QuoteField, Object> values = item.values;
            if (values != null) {
                holder.codeView.setText(QuoteFormatter.formatField(values, QuoteField.CODE));
                holder.nameView.setText(QuoteFormatter.formatField(values, QuoteField.NAME));

                final Object zdsymbol = values.get(QuoteField.ZDSYMBOL);
                // A missing ZDSYMBOL is treated as 0, and the resulting colour is shared by both
                // the price and the change views.
                int color = QuoteFormatter.getZdColor(holder.itemView.getContext(), zdsymbol != null ? (int) zdsymbol : 0);
                QuoteFormatter.setTextAndColor(holder.priceView, values, QuoteField.ZJCJ, color);
                QuoteFormatter.setTextAndColor(holder.changeView, values, QuoteField.ZDF, color);
            } else {
                // Quotes are attached later, so until then the row is reset to placeholders and
                // only the stock code is shown.
                holder.clear();
                holder.codeView.setText(item.stockCode);
            }
            HashMap extras = item.extras;
            // A null map or a missing or null entry for sortKey shows "--".
            if (extras != null && extras.get(sortKey) != null) {
                holder.valueView.setText(extras.get(sortKey).toString());
            } else {
                holder.valueView.setText("--");
            }
            // The handler captures the quote map as it was at bind time, which is still null for
            // rows whose quotes have not arrived.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View v) {
                    // A registered listener takes precedence over the default stock page
                    if (listener != null) {
                        listener.onItemClick(values);
                    } else {
                        StockNavigator.openStockFromFields(holder.itemView.getContext(), values);
                    }
                }
            });
        } else {
            holder.clear();
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_capital_distribute_listitem, parent, false);
        return new CapitalItemViewHolder(view);
    }
}

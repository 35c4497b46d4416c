/*
 * Binds quote rows from the market data source into the capital distribution row layout and reuses
 * CapitalItemViewHolder. The value column shows total market value, and taps are wired by the base
 * adapter.
 */
package cn.com.ralvilix.hq.hs.capital;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.marketdata.MarketDataAdapter;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public final class MarketDataDistributeAdapter extends MarketDataAdapter<RecyclerView.ViewHolder> {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CapitalItemViewHolder holder = (CapitalItemViewHolder) viewHolder;
        // Positions without data come back as null and are cleared to placeholders.
        final EnumMap<QuoteField, Object> item = getItemData(position);
        if (item != null) {
            holder.codeView.setText(QuoteFormatter.formatField(item, QuoteField.CODE));
            holder.nameView.setText(QuoteFormatter.formatField(item, QuoteField.NAME));
            // The price colour comes from setPriceAndColor, while the change uses the colour
            // derived from ZDSYMBOL, where a missing symbol counts as 0.
            QuoteFormatter.setPriceAndColor(holder.priceView, item, QuoteField.ZJCJ);

            final Object zdsymbol = item.get(QuoteField.ZDSYMBOL);
            int color = QuoteFormatter.getZdColor(holder.itemView.getContext(), zdsymbol != null ? (int) zdsymbol : 0);
            QuoteFormatter.setTextAndColor(holder.changeView, item, QuoteField.ZDF, color);
            Object marketValue = item.get(QuoteField.ZSZ);
            if (marketValue != null) {
                // The total market value string is shortened by formatLargeString; without a value
                // the column shows "--".
                holder.valueView.setText(QuoteFormatter.formatLargeString(marketValue.toString()));
            } else {
                holder.valueView.setText("--");
            }
            // Click handling comes from the MarketDataAdapter base class.
            bindItemClicks(holder, item);
        } else {
            holder.clear();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hs_capital_distribute_listitem, parent, false);
        return new CapitalItemViewHolder(view);
    }
}

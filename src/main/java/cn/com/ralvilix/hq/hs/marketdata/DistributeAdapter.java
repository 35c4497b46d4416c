/*
 * Fills a RecyclerView list of quote rows. Each row shows the item's CODE and NAME, plus one value
 * for each entry of columnTypes. QuoteFormatter sets each value's text and color, with the theme's
 * primary text color as the default. onCreateViewHolder inflates the row layout into a
 * RankItemViewHolder, and onBindViewHolder gets that row's field map from the base adapter by
 * position.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

public final class DistributeAdapter extends MarketDataAdapter {

    /**
     * The three value views take these fields in this order. The length checks in onBindViewHolder
     * pass null for any view past the end of this array, so a shorter array needs no other change.
     */
    QuoteField[] columnTypes = new QuoteField[]{
            QuoteField.ZJCJ,
            QuoteField.ZHD,
            QuoteField.ZDF
    };

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RankItemViewHolder holder = (RankItemViewHolder) viewHolder;
        EnumMap<QuoteField, Object> item = getItemData(position);
        if (item != null) {
            holder.stockCodeView.setText(QuoteFormatter.formatField(item, QuoteField.CODE));
            holder.stockNameView.setText(QuoteFormatter.formatField(item, QuoteField.NAME));
            int defaultColor = ThemeUtils.getAttrColor(holder.itemView.getContext(), R.attr.global_text_color_primary);
            QuoteFormatter.setTextAndColor(holder.firstValueView, item, columnTypes.length > 0 ? columnTypes[0] : null, defaultColor);
            QuoteFormatter.setTextAndColor(holder.secondValueView, item, columnTypes.length >= 2 ? columnTypes[1] : null, defaultColor);
            QuoteFormatter.setTextAndColor(holder.thirdValueView, item, columnTypes.length >= 3 ? columnTypes[2] : null, defaultColor);
            bindItemClicks(holder, item);
        } else {
            holder.stockCodeView.setText(null);
            holder.stockNameView.setText(null);
            holder.firstValueView.setText(null);
            holder.thirdValueView.setText(null);
            holder.secondValueView.setText(null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hq_hs_marketdata_distribute_listitem, parent, false);
        return new RankItemViewHolder(rowView);
    }
}

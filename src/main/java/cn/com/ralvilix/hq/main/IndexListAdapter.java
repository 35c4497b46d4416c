/*
 * Binds index quote rows into cells showing the name, the last price, the change and the change
 * percent. The three figures share one colour that QuoteFormatter.getZdColor picks from the row's
 * ZDSYMBOL value. StockListAdapter supplies the row lookup through getItem, the inflation through
 * inflateItemView and the per-item wiring through bindItemActions. MainRankPresenter puts this
 * adapter in a three-column grid for INDEX blocks.
 */
package cn.com.ralvilix.hq.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.ArrayList;
import java.util.EnumMap;

public final class IndexListAdapter extends StockListAdapter {
    public IndexListAdapter(ArrayList<EnumMap<QuoteField, Object>> values) {
        super(values);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = inflateItemView(parent, R.layout.main_index_list_item);
        return new IndexViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IndexViewHolder holder = (IndexViewHolder) viewHolder;
        EnumMap<QuoteField, Object> map = getItem(position);

        if (map != null) {
            // The cast needs ZDSYMBOL to be an Integer, and any other type throws
            // ClassCastException. A missing value counts as 0 when the colour is chosen.
            Integer zdsymbol = (Integer) map.get(QuoteField.ZDSYMBOL);
            Context ctx = holder.itemView.getContext();
            int color = QuoteFormatter.getZdColor(ctx, zdsymbol == null ? 0 : zdsymbol.intValue());
            Object object = map.get(QuoteField.NAME);

            // A missing name shows as an empty string, so the old name is not left on a recycled
            // holder.
            holder.nameView.setText(object == null ? "" : object.toString());
            object = map.get(QuoteField.ZJCJ);

            // When a field is absent, its view is cleared, so a recycled holder shows no figures
            // from its previous bind.
            if (object != null) {
                holder.priceView.setText(object.toString());
                holder.priceView.setTextColor(color);
            } else {
                holder.priceView.setText("");
            }

            object = map.get(QuoteField.ZHD);
            if (object != null) {
                holder.changeView.setText(object.toString());
                holder.changeView.setTextColor(color);
            } else {
                holder.changeView.setText("");
            }

            object = map.get(QuoteField.ZDF);
            if (object != null) {
                // The percent sign is added to the value's string form, so 1.25 shows as "1.25%".
                holder.changePercentView.setText(object.toString() + "%");
                holder.changePercentView.setTextColor(color);
            } else {
                holder.changePercentView.setText("");
            }

            // Called only for a non-null row, after every field is bound.
            bindItemActions(holder, map);
        }
    }

    /**
     * Caches the four text views once per inflated cell, so binding does not have to call
     * findViewById again.
     */
    public static final class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView changeView;
        TextView changePercentView;

        public IndexViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.nameTv);
            this.priceView = itemView.findViewById(R.id.priceTv);
            this.changeView = itemView.findViewById(R.id.zdTv);
            this.changePercentView = itemView.findViewById(R.id.zdfTv);
        }
    }
}

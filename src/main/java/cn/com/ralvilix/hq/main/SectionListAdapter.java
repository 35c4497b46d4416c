/*
 * Binds sector rows into grid cells that show the sector name, the sector change percent, and the
 * leading stock's name, price and change percent. The sector percent is coloured by
 * getFixedZdColor from ZDSYMBOL. The leading stock's price and percent are coloured from the
 * signum of the BK_LZ_ZDF Amount, and go back to the layout's captured colours when that field is
 * missing. MainRankPresenter uses this adapter for SECTION blocks in a three-column grid with a
 * shared GridDividerDecoration.
 */
package cn.com.ralvilix.hq.main;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.ArrayList;
import java.util.EnumMap;

public final class SectionListAdapter extends StockListAdapter {
    public SectionListAdapter(ArrayList<EnumMap<QuoteField, Object>> values) {
        super(values);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = inflateItemView(parent, R.layout.main_section_list_item);
        return new SectionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SectionViewHolder holder = (SectionViewHolder) viewHolder;
        EnumMap<QuoteField, Object> map = getItem(position);

        if (map != null) {
            Object object = map.get(QuoteField.NAME);
            holder.nameView.setText(object == null ? "" : object.toString());

            object = map.get(QuoteField.ZDF);
            // A missing percent shows as empty. A value of 2.5 shows as "2.5%".
            holder.priceView.setText(object == null ? "" : object.toString() + "%");
            // The cast needs ZDSYMBOL to be an Integer, and any other type throws
            // ClassCastException. The colour is set only when the value is present.
            Integer signum = (Integer) map.get(QuoteField.ZDSYMBOL);

            if (signum != null) {
                int color = QuoteFormatter.getFixedZdColor(signum);
                holder.priceView.setTextColor(color);
            }

            object = map.get(QuoteField.BK_LZ_NAME);
            holder.topStockNameView.setText(object == null ? "" : object.toString());

            object = map.get(QuoteField.BK_LZ_ZJCJ);
            // The leading stock's price is cleared when missing and is recoloured in the
            // BK_LZ_ZDF branch below.
            holder.topTradeView.setText(object != null ? object.toString() : "");

            object = map.get(QuoteField.BK_LZ_ZDF);
            if (object != null) {
                // BK_LZ_ZDF must hold an Amount, and any other type throws ClassCastException. Its
                // signum, such as -1 for a negative amount, picks one colour for both the percent
                // and the price.
                Amount amount = (Amount) object;
                int color = QuoteFormatter.getFixedZdColor(amount.signum());
                holder.topChangeView.setText(amount.toString() + "%");
                holder.topChangeView.setTextColor(color);
                holder.topTradeView.setTextColor(color);
            } else {
                holder.topChangeView.setText("");
                // The price's colour is restored to the values captured from the layout, because
                // the other branch may have recoloured this view on an earlier bind.
                holder.topTradeView.setTextColor(holder.defaultTradeColors);
            }

            bindItemActions(holder, map);
        }
    }

    public static final class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView topChangeView;
        TextView topTradeView;
        TextView topStockNameView;
        /**
         * Captured in the constructor before any bind runs, so it holds the colours the layout
         * defines for the leading stock's price view.
         */
        final ColorStateList defaultTradeColors;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.nameTv);
            this.priceView = itemView.findViewById(R.id.priceTv);
            this.topTradeView = itemView.findViewById(R.id.topZjcjTv);
            this.topChangeView = itemView.findViewById(R.id.topZdfTv);
            this.topStockNameView = itemView.findViewById(R.id.topStockNameTv);
            this.defaultTradeColors = this.topTradeView.getTextColors();
        }
    }
}

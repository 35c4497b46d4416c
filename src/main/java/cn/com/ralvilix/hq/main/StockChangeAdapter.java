/*
 * Renders quote rows, each an EnumMap keyed by QuoteField, into the three-value item
 * stock_list_3_item: code and name, then ZJCJ in priceView, the value under sortField in
 * changeView and ZHD in turnoverView. onCreateViewHolder inflates the layout and caches its
 * TextViews in StockItemHolder. onBindViewHolder reads the row through the inherited getItem and
 * ends by passing the row to bindItemActions. One color, derived from ZDSYMBOL, tints price and
 * ZHD, and also changeView when sorting by ZDF.
 */
package cn.com.ralvilix.hq.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * 股票列表Adapter：涨幅
 *
 */

public final class StockChangeAdapter extends StockListAdapter {
    /**
     * Key whose value fills changeView; it is fixed at construction. When null, onBindViewHolder
     * never writes changeView, so a recycled row keeps whatever text it had there.
     */
    private QuoteField sortField;

    public StockChangeAdapter(ArrayList<EnumMap<QuoteField, Object>> data, QuoteField sortField) {
        super(data);
        this.sortField = sortField;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItemView(parent, R.layout.stock_list_3_item);
        return new StockItemHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StockItemHolder viewHolder = (StockItemHolder) holder;
        EnumMap<QuoteField, Object> map = getItem(position);

        // A null row is skipped entirely, including bindItemActions.
        if (map != null) {
            Object codeObject = map.get(QuoteField.CODE);
            viewHolder.codeView.setText(codeObject == null ? "" : codeObject.toString());
            Object nameObject = map.get(QuoteField.NAME);
            viewHolder.nameView.setText(nameObject == null ? "" : nameObject.toString());

            Object zdsymObject = map.get(QuoteField.ZDSYMBOL);
            // A missing ZDSYMBOL counts as 0, while a present one must be an Integer because the
            // cast unboxes it. The resulting color is shared by price, ZHD and, for ZDF,
            // changeView.
            int zdsym = zdsymObject != null ? (int) zdsymObject : 0;
            int valueColor = QuoteFormatter.getFixedZdColor(zdsym);

            Object cjObject = map.get(QuoteField.ZJCJ);
            if (cjObject != null) {
                String cjString = cjObject.toString();
                viewHolder.priceView.setText(cjString);
                viewHolder.priceView.setTextColor(valueColor);
            } else {
                // Only the text is cleared here; the text color set by an earlier binding of this
                // recycled holder stays.
                viewHolder.priceView.setText("");
            }

            if (sortField != null) {
                Object changeObject = map.get(sortField);
                String changeString = changeObject == null ? "" : changeObject.toString();

                if (sortField == QuoteField.ZDF)
                    viewHolder.changeView.setTextColor(valueColor);
                else {
                    // Columns other than ZDF use the theme's primary text color, resolved on each
                    // bind from changeView's context.
                    int labelColor = ThemeUtils.getThemeColors(viewHolder.changeView.getContext(), new int[]{R.attr.global_text_color_primary})[0];
                    viewHolder.changeView.setTextColor(labelColor);
                }
                // Percent fields get a literal '%' appended, so a value of 3.25 shows as "3.25%"
                // and an absent value shows as just "%".
                String valueString = sortField.isPercentField() ? changeString + '%' : changeString;
                viewHolder.changeView.setText(valueString);
            }

            Object turnoverObject = map.get(QuoteField.ZHD);
            if (turnoverObject != null) {
                String turnoverString = turnoverObject.toString();
                viewHolder.turnoverView.setText(turnoverString);
                viewHolder.turnoverView.setTextColor(valueColor);
            } else {
                viewHolder.turnoverView.setText("");
            }

            bindItemActions(viewHolder, map);
        }
    }

    /**
     * Looked up once per inflated row; v0, v1 and v2 receive the ZJCJ, ZHD and sortField values
     * respectively.
     */
    static final class StockItemHolder extends RecyclerView.ViewHolder {
        TextView codeView;
        TextView nameView;
        TextView priceView;
        TextView turnoverView;
        TextView changeView;

        StockItemHolder(View itemView) {
            super(itemView);
            codeView = (TextView) itemView.findViewById(R.id.stockCode);
            nameView = (TextView) itemView.findViewById(R.id.stockName);
            priceView = (TextView) itemView.findViewById(R.id.v0);
            turnoverView = (TextView) itemView.findViewById(R.id.v1);
            changeView = (TextView) itemView.findViewById(R.id.v2);
        }
    }
}

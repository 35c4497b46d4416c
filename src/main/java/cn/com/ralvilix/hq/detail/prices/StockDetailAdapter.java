/*
 * Renders a QuoteField array as name/value rows from a quote map, where row i shows fields[i]. The
 * field list is fixed at construction, and setPriceMap swaps the data and rebinds everything. The
 * map also drives getItemCount, which hides the last four rows of lists containing ZGB until the
 * map marks ZGB_VALID true. Every row shares one click listener.
 */
package cn.com.ralvilix.hq.detail.prices;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

public final class StockDetailAdapter
        extends RecyclerView.Adapter<StockDetailAdapter.ItemViewHolder> {

    private QuoteField[] fields;

    private EnumMap<QuoteField, Object> priceMap;

    private View.OnClickListener clickListener;

    public StockDetailAdapter(QuoteField[] fields,
                              View.OnClickListener clickListener) {
        this.fields = fields;
        this.clickListener = clickListener;
    }

    /**
     * All rows are rebound because a new map can change the row count as well as the values.
     */
    public final void setPriceMap(EnumMap<QuoteField, Object> data) {

        this.priceMap = data;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        int itemCount = fields.length;
        if (fields != null) {
            // The labeled block is left by break only when ZGB is present; otherwise its closing
            // return reports the full length.
            fields: {
                for (QuoteField field : fields) {
                    if (field == QuoteField.ZGB) {
                        break fields;
                    }
                }
                return itemCount;
            }
            boolean containsKcahCjsl = false;
            if (fields != null) {
                for (QuoteField field : fields) {
                    if (field == QuoteField.KCAH_CJSL) {
                        containsKcahCjsl = true;
                        break;
                    }
                }
            }
            // 总股本无效时不显示末尾四项
            if (!containsKcahCjsl) {
                // Only a Boolean true counts; a missing entry, a null map or any other type trims
                // the list.
                Object isZgbValid = (priceMap == null) ? null : priceMap.get(QuoteField.ZGB_VALID);
                if (isZgbValid instanceof Boolean && (Boolean) isZgbValid) {
                    itemCount = fields.length;
                } else {
                    // For fullQuoteFields, 16 - 4 = 12 rows, so ZGB, ZMV, LTGB and LTMV, the last
                    // four entries, are not bound.
                    itemCount = fields.length - 4;
                }
            }
        }
        return itemCount;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stockdetail_item, parent, false);
        return new ItemViewHolder(v, clickListener);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        QuoteField field = position > fields.length ? null : fields[position];
        if (field != null) {
            holder.nameView.setText(field.desc);
            if (priceMap == null) {
                holder.valueView.setText("--");
            } else {
                Object value = priceMap.get(field);
                // Missing values and values whose text is empty both show "--", as does a null map
                // above.
                if (value == null || TextUtils.isEmpty(value.toString())) {
                    holder.valueView.setText("--");
                } else {
                    TextView tv = holder.nameView;
                    Context ctx = tv.getContext();
                    // The theme's primary text color is read from the row's context and passed as
                    // the default color to setTextAndColor.
                    int normalColor = ThemeUtils.getThemeColor(ctx, R.attr.global_text_color_primary);
                    // Only JJZR_CKCJJ goes through setPriceAndColor; all other fields use
                    // setTextAndColor with the primary color.
                    switch (field) {
                        case JJZR_CKCJJ:
                            QuoteFormatter.setPriceAndColor(holder.valueView, priceMap, field);
                            break;
                        default:
                            QuoteFormatter.setTextAndColor(holder.valueView, priceMap, field, normalColor);
                            break;
                    }
                }
            }
        }
    }

    static final class ItemViewHolder
            extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView valueView;

        ItemViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            // Every row gets the same listener, which receives only the tapped view, not the field
            // or position.
            itemView.setOnClickListener(listener);
            nameView = itemView.findViewById(R.id.tvName);
            valueView = itemView.findViewById(R.id.tvNum);
        }
    }
}

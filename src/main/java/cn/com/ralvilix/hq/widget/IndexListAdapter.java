/*
 * Binds quote rows to a RecyclerView of fixed length. Subclasses supply each row as a field-keyed
 * map, and onBindViewHolder writes name, price and percent change into a holder inflated from one
 * item layout. The item count is set once in the constructor and is never changed here, so a new
 * list size needs a new adapter. Price and change share one text color derived from the row's
 * ZDSYMBOL value.
 */
package cn.com.ralvilix.hq.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public abstract class IndexListAdapter extends RecyclerView.Adapter {
    /**
     * Fixed at construction; getItemCount returns it unchanged.
     */
    private int itemCount;

    /**
     * Called for each bound position; a null result leaves the holder exactly as it was.
     */
    public abstract EnumMap<QuoteField, Object> getRowData(int rowIndex);

    public static final class IndexViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView changeText;

        public IndexViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameTv);
            priceText = itemView.findViewById(R.id.priceTv);
            changeText = itemView.findViewById(R.id.zdfTv);
        }
    }

    public IndexListAdapter(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.widget_optionaindex_list_item, parent, false);
        return new IndexViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates IndexViewHolder.
        IndexViewHolder vh = (IndexViewHolder) holder;
        EnumMap<QuoteField, Object> row = getRowData(position);
        if (row != null) {
            Integer zdsymbolValue = (Integer) row.get(QuoteField.ZDSYMBOL);
            // A missing ZDSYMBOL is treated as 0 before QuoteFormatter is asked for the color.
            int textColor = QuoteFormatter.getFixedZdColor((zdsymbolValue == null) ? 0 : zdsymbolValue);
            Object nameValue = row.get(QuoteField.NAME);
            vh.nameText.setText((nameValue == null) ? "" : nameValue.toString());
            Object zjcjValue = row.get(QuoteField.ZJCJ);
            // When a field is absent, the view keeps whatever text and color it already had.
            if (zjcjValue != null) {
                vh.priceText.setText(zjcjValue.toString());
                vh.priceText.setTextColor(textColor);
            }
            Object zdfValue = row.get(QuoteField.ZDF);
            if (zdfValue != null) {
                // The percent sign is appended to the value's string form, so 1.23 becomes
                // "1.23%".
                vh.changeText.setText(zdfValue + "%");
                vh.changeText.setTextColor(textColor);
            }
        }
    }
}

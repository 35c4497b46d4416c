/*
 * Lists A/H share pairs from an HqDataSource in a ListView-style BaseAdapter, one row per pair.
 * getView inflates or recycles an item view and keeps an AhViewHolder in the view's tag. It then
 * fetches the row map for the position and passes it to bindRow, which fills the name, the
 * difference and the A and H columns from the nested per-side maps. The row count is read once
 * when the adapter is built, so a later change in the model's size needs a new adapter.
 */
package cn.com.ralvilix.hq.list;

import static cn.com.ralvilix.model.hq.QuoteField.AH_A;
import static cn.com.ralvilix.model.hq.QuoteField.AH_DIFF;
import static cn.com.ralvilix.model.hq.QuoteField.AH_H;
import static cn.com.ralvilix.model.hq.QuoteField.NAME;
import static cn.com.ralvilix.model.hq.QuoteField.ZDF;
import static cn.com.ralvilix.model.hq.QuoteField.ZDSYMBOL;
import static cn.com.ralvilix.model.hq.QuoteField.ZJCJ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;

import java.util.EnumMap;

public final class AhListAdapter extends BaseAdapter {

    /**
     * Snapshot of model.getCount() taken in the constructor; getCount returns this value, not the
     * model's live count.
     */
    private final int count;
    private final LayoutInflater inflater;
    private final HqDataSource model;

    @Override
    public Object getItem(int position) {
        return this.rowAt(position);
    }

    public AhListAdapter(Context ctx, HqDataSource model) {
        this.inflater = LayoutInflater.from(ctx);
        this.model = model;
        this.count = model.getCount();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * Delegates straight to the model; the map may be null, which getView handles by clearing the
     * holder.
     */
    private EnumMap<QuoteField, Object> rowAt(int position) {
        return this.model.getRow(position);
    }

    /**
     * AH_A and AH_H must each hold an EnumMap to be shown. Any other value, including null, leaves
     * that side's views empty. On each side, price and change share one color, chosen from
     * that side's ZDSYMBOL.
     */
    public static void bindRow(final AhViewHolder holder, final EnumMap<QuoteField, Object> row) {
        // Clearing first matters for recycled views: a side whose map is missing below is skipped
        // entirely, so the previous row's price and change would otherwise stay on screen.
        holder.purge();
        Object oName = row.get(NAME);
        holder.nameView.setText(oName != null ? oName.toString() : "");
        Object oAHValue = row.get(AH_DIFF);
        // The difference is shown as stored with a percent sign appended, so 12.5 becomes "12.5%".
        holder.diffView.setText(oAHValue != null ? (oAHValue.toString() + "%") : "");
        Object oAValue = row.get(AH_A);
        Object oHValue = row.get(AH_H);
        // Holds the color for the side being drawn; it is recomputed from the H map before any H
        // view uses it, so the A color never reaches the H views.
        int zdColorDb = 0;
        if (oAValue instanceof EnumMap) {
            EnumMap<QuoteField, Object> aRow = (EnumMap<QuoteField, Object>) oAValue;
            Object zdSymbolAValue = aRow.get(ZDSYMBOL);
            // A missing ZDSYMBOL is passed as 0; a non-null value is cast to Integer.
            zdColorDb = QuoteFormatter.getFixedZdColor(zdSymbolAValue != null ? (Integer) zdSymbolAValue : 0);
            Object cjAValue = aRow.get(ZJCJ);
            if (cjAValue != null) {
                final String txt = cjAValue.toString();
                holder.priceAView.setText(txt);
                holder.priceAView.setTextColor(zdColorDb);
            }
            Object zdfValue = aRow.get(ZDF);
            if (zdfValue != null) {
                final String txt = zdfValue.toString();
                // ZDF is also shown as stored plus "%", so a stored -1.2 shows as "-1.2%".
                holder.zdfAView.setText(txt + "%");
                holder.zdfAView.setTextColor(zdColorDb);
            }
        }
        if (oHValue instanceof EnumMap) {
            EnumMap<QuoteField, Object> hRow = (EnumMap<QuoteField, Object>) oHValue;
            Object zdSymbolHValue = hRow.get(ZDSYMBOL);
            zdColorDb = QuoteFormatter.getFixedZdColor(zdSymbolHValue != null ? (Integer) zdSymbolHValue : 0);
            Object cjHValue = hRow.get(ZJCJ);
            if (cjHValue != null) {
                final String txt = cjHValue.toString();
                holder.priceHView.setText(txt);
                holder.priceHView.setTextColor(zdColorDb);
            }
            Object zdfValue = hRow.get(ZDF);
            if (zdfValue != null) {
                final String txt = zdfValue.toString();
                holder.zdfHView.setText(txt + "%");
                holder.zdfHView.setTextColor(zdColorDb);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AhViewHolder holder;
        // With no view to reuse, inflate without attaching to the parent, which the list does
        // itself, and store the holder in the tag so later reuses skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ah_list_item, parent, false);
            holder = new AhViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AhViewHolder) convertView.getTag();
        }
        final EnumMap<QuoteField, Object> row = rowAt(position);
        if (row != null) {
            bindRow(holder, row);
        } else {
            holder.purge();
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the six TextViews of one item; the ids must exist in ah_list_item for binding to
     * work.
     */
    public static final class AhViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView priceAView;
        final TextView zdfAView;
        final TextView priceHView;
        final TextView zdfHView;
        final TextView diffView;

        public AhViewHolder(View itemView) {
            super(itemView);
            nameView = ((TextView) itemView.findViewById(R.id.stockName));
            priceAView = ((TextView) itemView.findViewById(R.id.priceA));
            zdfAView = ((TextView) itemView.findViewById(R.id.zdfA));
            priceHView = ((TextView) itemView.findViewById(R.id.priceH));
            zdfHView = ((TextView) itemView.findViewById(R.id.zdfH));
            diffView = ((TextView) itemView.findViewById(R.id.diff));
        }

        /**
         * Clears text only; the text colors set by bindRow stay until the next bind sets them
         * again.
         */
        public final void purge() {
            nameView.setText(null);
            priceAView.setText(null);
            zdfAView.setText(null);
            priceHView.setText(null);
            zdfHView.setText(null);
            diffView.setText(null);
        }
    }
}

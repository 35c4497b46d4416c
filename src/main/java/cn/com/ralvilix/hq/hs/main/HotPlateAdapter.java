/*
 * Binds a list of quote rows to list items that show a name, its change value, and a second name
 * with a value. Each item is coloured by the row's sign, and tapping it passes that row to the
 * listener. The adapter reads `list` on every count and bind, so whoever fills `list` must also
 * notify the adapter itself.
 */
package cn.com.ralvilix.hq.hs.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.main.model.QuoteItem2;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

final class HotPlateAdapter extends RecyclerView.Adapter {
    /**
     * Set from outside the adapter; null is treated as an empty list.
     */
    ArrayList<QuoteItem2> list;
    HotPlateListener listener;
    private String value;

    interface HotPlateListener {
        void onItemClick(QuoteItem2 quoteItem2);
    }

    @Override
    public final int getItemCount() {
        ArrayList<QuoteItem2> list = this.list;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hq_hot_plate_item, parent, false);
        return new HotPlateHolder(view);
    }

    public HotPlateAdapter(HotPlateListener mListener) {
        this.listener = mListener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HotPlateHolder holder = (HotPlateHolder) viewHolder;
        // The list is non-null here because getItemCount returns 0 when it is null, so no bind
        // happens then.
        final QuoteItem2 item = this.list.get(position);
        if (item != null) {
            holder.itemName.setText(QuoteFormatter.formatField(item.values, QuoteField.NAME));
            holder.itemValue.setText(QuoteFormatter.formatField(item.values, QuoteField.ZDF));
            Object zdSymbol = item.values.get(QuoteField.ZDSYMBOL);
            // A missing sign field falls back to "0", which the formatter gets in place of a real
            // sign.
            String sign = zdSymbol != null ? zdSymbol.toString() : "0";
            QuoteFormatter.setColorBySign(holder.itemValue, sign);
            holder.itemStockName.setText(QuoteFormatter.formatField(item.values, QuoteField.BK_LZ_NAME));
            // Joins two formatted fields with two spaces; for example "12.30" and "1.52" give
            // "12.30  1.52".
            this.value = QuoteFormatter.formatField(item.values, QuoteField.BK_LZ_ZJCJ) + "  " + QuoteFormatter.formatField(item.values, QuoteField.BK_LZ_ZDF);
            holder.itemStockValue.setText(this.value);
            // A new listener is set on each bind and captures this position's item, so a recycled
            // holder reports the row it now shows, not an earlier one.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {

                @Override
                public final void dispatchClick(View v) {
                    HotPlateAdapter.this.listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Looks up the four text views once, when the item layout is inflated, so binds do not search
     * the view tree again.
     */
    public final class HotPlateHolder extends RecyclerView.ViewHolder {
        final TextView itemName;
        final AutoResizeTextView itemValue;
        final AutoResizeTextView itemStockName;
        final AutoResizeTextView itemStockValue;

        public HotPlateHolder(View v) {
            super(v);
            this.itemName = (TextView) v.findViewById(R.id.item_name);
            this.itemValue = (AutoResizeTextView) v.findViewById(R.id.item_value);
            this.itemStockName = (AutoResizeTextView) v.findViewById(R.id.item_stock_name);
            this.itemStockValue = (AutoResizeTextView) v.findViewById(R.id.item_stock_value);
        }
    }
}

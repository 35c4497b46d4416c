/*
 * Shows a read-only confirmation list of stock orders. setData swaps in the list and redraws it.
 * Each row is filled from one StockOrderItem with its holder, code, name, price and amount. An
 * amount that does not parse as a positive long is replaced by a fixed warning text shown in the
 * theme's warn colour.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.stock.StockOrderItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class NewStockConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called; getItemCount then reports zero, so no row is bound.
     */
    private ArrayList<StockOrderItem> items;

    public NewStockConfirmAdapter() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_sgmore_confirm_item, parent, false);
        return new ConfirmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final ConfirmViewHolder holder = (ConfirmViewHolder) viewHolder;
        final StockOrderItem item = items.get(position);
        // Null entries are allowed in the list; their recycled row keeps whatever text it showed
        // before.
        if(item != null) {
            String holderName = item.secuid;
            if(holderName == null || holderName.length() == 0) {
                // A null or empty holder id falls back to the noStockHolder string resource.
                holderName = holder.itemView.getContext().getString(R.string.noStockHolder);
            }
            holder.holderNameView.setText(holderName);
            holder.codeView.setText(item.stockCode);
            holder.nameView.setText(item.stockName);
            holder.priceView.setText(item.price);
            long amount = 0;
            // Any parse failure leaves amount at 0, so "abc" or "12.5" is treated like "0" and
            // shows the warning.
            try {
                amount = Long.parseLong(item.amount != null ? item.amount : "0");
            } catch (Exception ignored) {

            }
            int[] attrs = {R.attr.global_text_color_primary, R.attr.global_text_color_warn};
            // cs[0] holds the primary text colour and cs[1] the warn colour, in the same order as
            // attrs.
            int[] cs = ThemeUtils.getColors(holder.itemView.getContext(), attrs);
            // a non-positive or unparsable amount means the quota is exhausted
            if(amount <= 0) {
                holder.amountView.setText("额度不足");
                holder.amountView.setTextColor(cs[1]);
            } else {
                // Shows the original string, not the parsed number, so an amount of "0100" reads
                // "0100".
                holder.amountView.setText(item.amount);
                holder.amountView.setTextColor(cs[0]);
            }
        }
    }

    /**
     * The list is held by reference, not copied; later changes to it show only after another
     * notify call.
     */
    public void setData(final ArrayList<StockOrderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static final class ConfirmViewHolder extends RecyclerView.ViewHolder {

        TextView holderNameView;
        TextView codeView;
        TextView nameView;
        TextView priceView;
        TextView amountView;

        public ConfirmViewHolder(@NonNull View itemView) {
            super(itemView);
            holderNameView = itemView.findViewById(R.id.stockHolderNameTv);
            codeView = itemView.findViewById(R.id.stockCodeTv);
            nameView = itemView.findViewById(R.id.stockNameTv);
            priceView = itemView.findViewById(R.id.stockPriceTv);
            amountView = itemView.findViewById(R.id.stockAmountTv);
        }
    }
}

/*
 * Shows BuySellEntry rows in a RecyclerView. setData stores one date label shared by every row
 * together with the list, then refreshes. onBindViewHolder fills the date, selected price, latest
 * price, code and name of each row and forwards a row tap to the OnItemClickListener given at
 * construction.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.BuySellEntry;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.NumberParser;

import java.util.ArrayList;

public final class WarnPoolAdapter extends RecyclerView.Adapter {

    /**
     * Already trimmed by setData; shown on every row, or "--" when empty.
     */
    private String dateText;
    OnItemClickListener listener;
    private ArrayList<BuySellEntry> items;

    public WarnPoolAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View itemView = inflater.inflate(R.layout.warnpool_item_view, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final ItemViewHolder holder = (ItemViewHolder) h;
        final BuySellEntry entry;
        // A position past the list gives no entry, and the holder then keeps whatever it showed
        // from its previous bind.
        if (items != null && items.size() > position) {
            entry = items.get(position);
        } else {
            entry = null;
        }

        if (entry != null) {
            if (!TextUtils.isEmpty(dateText)) {
                holder.dateView.setText(dateText);
            } else {
                holder.dateView.setText("--");
            }
            // Without a precision the close price text is shown as is; otherwise both strings are
            // parsed, with unparsable values falling back to 0, and Amount formats the price to
            // that many decimals.
            if (TextUtils.isEmpty(entry.precision)) {
                holder.selectedPriceView.setText(entry.closePrice);
            } else {
                double closePrice = NumberParser.parseDouble(entry.closePrice, 0d).doubleValue();
                int precision = NumberParser.parseInt(entry.precision, 0).intValue();
                holder.selectedPriceView.setText(Amount.format(closePrice, precision));
            }
            holder.latestPriceView.setText(entry.latestPrice);
            // A missing stock shows "--" in the code and name views.
            if (entry.stock != null) {
                holder.codeView.setText(entry.stock.stockCode);
                holder.nameView.setText(entry.stock.stockName);
            } else {
                holder.codeView.setText("--");
                holder.nameView.setText("--");
            }

            // The entry is captured per bind, so a recycled row reports the entry it was last
            // bound to; the listener field is read at click time, and a null listener ignores the
            // tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(entry);
                    }
                }
            });
        }
    }

    /**
     * Drops everything up to and including the first dash when the dash is not the first
     * character: "A-B-C" becomes "B-C", while "-B" and an empty or null date stay as given.
     */
    public final void setData(String date, ArrayList<BuySellEntry> list) {
        if (!TextUtils.isEmpty(date)) {
            int index = date.indexOf("-");
            if (index > 0) {
                date = date.substring(index + 1);
            }
        }
        this.dateText = date;
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(BuySellEntry entry);
    }


    /**
     * Looks up the five row TextViews once, so binding does not search the layout again.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView dateView;
        TextView nameView;
        TextView codeView;
        TextView selectedPriceView;
        TextView latestPriceView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.stock_date);
            nameView = itemView.findViewById(R.id.stock_name);
            codeView = itemView.findViewById(R.id.stock_code);
            selectedPriceView = itemView.findViewById(R.id.selected_price);
            latestPriceView = itemView.findViewById(R.id.latest_price);
        }
    }
}

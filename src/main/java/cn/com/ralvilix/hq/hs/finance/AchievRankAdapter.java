/*
 * Binds ranked finance report rows into a RecyclerView list of stock name, code, an amount and a
 * growth percentage. Each row is an EnumMap from ReportField to value. The type fixed at
 * construction picks the columns: 6 shows Income with IncomeInc, and 7 shows NetProfit with
 * NetProfitInc. setItems swaps the whole SparseArray and redraws. Each bind reads the row for its
 * position, fills the RankViewHolder views and attaches a throttled click that hands the row to
 * ItemClickListener.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.hs.finance.model.ReportField;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

final class AchievRankAdapter extends RecyclerView.Adapter {

    /**
     * Rows are looked up with SparseArray.get, so each row must sit under a key equal to its
     * adapter position; a position with no such key binds nothing.
     */
    SparseArray<EnumMap<ReportField, Object>> items;
    final ItemClickListener listener;
    /**
     * Overwritten on every bind, so it holds only the row bound most recently, not the row of any
     * particular holder.
     */
    private EnumMap<ReportField, Object> currentItem;
    private final int type;
    private final Context context;

    @Override
    public final int getItemCount() {
        // A null array, as before the first setItems, counts as an empty list.
        return items == null ? 0 : items.size();
    }

    public final void setItems(SparseArray<EnumMap<ReportField, Object>> value) {
        items = value;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achiev_rank_list_item, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder0, final int position) {
        RankViewHolder holder = (RankViewHolder) holder0;
        currentItem = items.get(position);
        if (currentItem != null) {
            // Every row must carry StockName and StockCode, since toString is called on them
            // without a null check.
            holder.stockNameView.setText(currentItem.get(ReportField.StockName).toString());
            holder.stockCodeView.setText(currentItem.get(ReportField.StockCode).toString());
            // Any type other than 6 or 7 leaves value2View and value3View unset.
            if (type == 6) {
                holder.value2View.setText(currentItem.get(ReportField.Income).toString());
                holder.value3View.setText(currentItem.get(ReportField.IncomeInc).toString() + "%");
                // The growth text is parsed as a float to pick its colour, e.g. "-3.2" gives
                // -3.2f. A non-numeric value is coloured as zero growth.
                holder.value3View.setTextColor(QuoteFormatter.getZdColor(context, parseRate(currentItem.get(ReportField.IncomeInc).toString())));
            } else if (type == 7) {
                holder.value2View.setText(currentItem.get(ReportField.NetProfit).toString());
                holder.value3View.setText(currentItem.get(ReportField.NetProfitInc).toString() + "%");
                holder.value3View.setTextColor(QuoteFormatter.getZdColor(context, parseRate(currentItem.get(ReportField.NetProfitInc).toString())));
            }

            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(final View view) {
                    // The row is fetched again when the click happens, so after setItems the click
                    // delivers whatever row now sits at this position in the new array.
                    listener.onItemClick(items.get(position));
                }
            });
        }
    }

    /**
     * Turns growth text into the number used for colouring; for example "12.5" gives 12.5f and
     * "n/a" gives 0f.
     */
    private static float parseRate(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Receives the whole row map of the tapped item, not just its code.
     */
    interface ItemClickListener {
        void onItemClick(EnumMap<ReportField, Object> item);
    }

    public final class RankViewHolder extends RecyclerView.ViewHolder {
        final TextView stockNameView;
        final TextView stockCodeView;
        final TextView value2View;
        final TextView value3View;

        public RankViewHolder(View view) {
            super(view);
            stockNameView = view.findViewById(R.id.stock_name);
            stockCodeView = view.findViewById(R.id.stock_code);
            value2View = view.findViewById(R.id.value2);
            value3View = view.findViewById(R.id.value3);
        }
    }

    /**
     * type must be 6 or 7 for the value columns to be filled; context is kept to resolve the
     * growth colour through QuoteFormatter.
     */
    public AchievRankAdapter(Context context, int type, ItemClickListener listener){
        this.context = context;
        this.type = type;
        this.listener = listener;
    }
}

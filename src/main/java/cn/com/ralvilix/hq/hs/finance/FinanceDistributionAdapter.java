/*
 * Binds finance report rows into a RecyclerView list. Each row shows stock name and code, report
 * date with year beneath it, and an amount with a growth percentage coloured by its sign. The type
 * fixed at construction chooses the amount pair: 2 and 4 show Income with IncomeInc, while 3 and 5
 * show NetProfit with NetProfitInc. setItems replaces the whole SparseArray and redraws. Each bind
 * reads its row by index and attaches a throttled click that passes that row to ItemClickListener.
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
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

final class FinanceDistributionAdapter extends RecyclerView.Adapter {

    /**
     * Rows are read with valueAt, so list order is the SparseArray's ascending key order; keys
     * need not be contiguous.
     */
    SparseArray<EnumMap<ReportField, Object>> items;
    final ItemClickListener listener;
    /**
     * Reassigned on each bind, so it reflects only the most recently bound row.
     */
    private EnumMap<ReportField, Object> currentItem;
    private final int type;
    private final Context context;

    @Override
    public final int getItemCount() {
        // Null before the first setItems, which counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public final void setItems(SparseArray<EnumMap<ReportField, Object>> value) {
        items = value;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_distribution_item, parent, false );
        return new DistributionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        DistributionViewHolder holder = (DistributionViewHolder) viewHolder;
        // Access is by index: with keys 3, 7 and 10, position 1 shows the row stored under key 7.
        currentItem = items.valueAt(position);
        if (currentItem != null) {
            // Name, code, report date and year must be present in every row, since toString is
            // called on each without a null check.
            holder.stockNameView.setText(currentItem.get(ReportField.StockName).toString());
            holder.stockCodeView.setText(currentItem.get(ReportField.StockCode).toString());
            holder.value2View.setText(currentItem.get(ReportField.ReportDate).toString());
            holder.valueBottom2View.setText(currentItem.get(ReportField.Year).toString());
            // Any type outside 2 to 5 leaves value3View and value4View untouched.
            switch (type) {
                case 2:
                    holder.value3View.setText(currentItem.get(ReportField.Income).toString());
                    holder.value4View.setText(currentItem.get(ReportField.IncomeInc).toString() + "%");
                    // The growth string is parsed as a float to choose its colour, e.g. "15.6"
                    // gives 15.6f. A non-numeric value is coloured as zero growth.
                    holder.value4View.setTextColor(QuoteFormatter.getZdColor(context, NumberParser.parseFloat(currentItem.get(ReportField.IncomeInc).toString(), 0f)));
                    break;
                case 3:
                    // Net-profit variant: a NetProfitInc of "-8.4" shows "-8.4%" and is coloured
                    // from -8.4f.
                    holder.value3View.setText(currentItem.get(ReportField.NetProfit).toString());
                    holder.value4View.setText(currentItem.get(ReportField.NetProfitInc).toString() + "%");
                    holder.value4View.setTextColor(QuoteFormatter.getZdColor(context, NumberParser.parseFloat(currentItem.get(ReportField.NetProfitInc).toString(), 0f)));
                    break;
                case 4:
                    // Type 4 binds exactly as type 2.
                    holder.value3View.setText(currentItem.get(ReportField.Income).toString());
                    holder.value4View.setText(currentItem.get(ReportField.IncomeInc).toString() + "%");
                    holder.value4View.setTextColor(QuoteFormatter.getZdColor(context, NumberParser.parseFloat(currentItem.get(ReportField.IncomeInc).toString(), 0f)));
                    break;
                case 5:
                    // Type 5 binds exactly as type 3; as the last case it needs no break.
                    holder.value3View.setText(currentItem.get(ReportField.NetProfit).toString());
                    holder.value4View.setText(currentItem.get(ReportField.NetProfitInc).toString() + "%");
                    holder.value4View.setTextColor(QuoteFormatter.getZdColor(context, NumberParser.parseFloat(currentItem.get(ReportField.NetProfitInc).toString(), 0f)));
            }

            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(final View view) {
                    // valueAt is evaluated when the click happens, so after setItems the click
                    // delivers whatever row is now at this index.
                    listener.onItemClick(items.valueAt(position));
                }
            });
        }
    }

    interface ItemClickListener {
        void onItemClick(EnumMap<ReportField, Object> item);
    }

    public final class DistributionViewHolder extends RecyclerView.ViewHolder {
        final TextView stockNameView;
        final TextView stockCodeView;
        final TextView value2View;
        final TextView valueBottom2View;
        final TextView value3View;
        final TextView value4View;

        public DistributionViewHolder(View view) {
            super(view);
            stockNameView = view.findViewById(R.id.stock_name);
            stockCodeView = view.findViewById(R.id.stock_code);
            value2View = view.findViewById(R.id.value2);
            valueBottom2View = view.findViewById(R.id.valueBottom2);
            value3View = view.findViewById(R.id.value3);
            value4View = view.findViewById(R.id.value4);
        }
    }

    /**
     * context is kept only to resolve the growth text colour through QuoteFormatter.
     */
    public FinanceDistributionAdapter(Context context, int type, ItemClickListener listener){
        this.context = context;
        this.type = type;
        this.listener = listener;
    }
}

/*
 * Binds report rows from a SparseArray of field maps into a RecyclerView, using one item layout
 * per row. setReports swaps in the array and redraws everything. Positions are mapped to rows with
 * valueAt, so the order follows the array's sorted keys. A tap on a row passes that row's map,
 * through a ThrottledClickListener, to the OnItemClickListener given at construction.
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

final class ReportAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Scratch slot for the row being bound; every bind overwrites it.
     */
    private EnumMap<ReportField, Object> currentItem;
    final OnItemClickListener listener;
    /**
     * Held by reference, and getItemCount reads its size on each call, so a caller that changes
     * this array must notify the adapter.
     */
    SparseArray<EnumMap<ReportField, Object>> reports;

    public final class ReportItemHolder extends RecyclerView.ViewHolder {
        final TextView stockNameView;
        final TextView incomeView;
        final TextView netProfitView;
        final TextView reportDateView;
        final TextView stockCodeView;
        final TextView yearView;
        final TextView incomeIncView;
        final TextView netProfitIncView;
        public ReportItemHolder(View v) {
            super(v);
            // The view ids name layout positions, not fields; these assignments are the only link
            // between a field and its cell.
            stockNameView = v.findViewById(R.id.valueTop1);
            incomeView = v.findViewById(R.id.valueTop3);
            netProfitView = v.findViewById(R.id.valueTop4);
            reportDateView = v.findViewById(R.id.value2);
            stockCodeView = v.findViewById(R.id.valueBottom1);
            yearView = v.findViewById(R.id.valueBottom2);
            incomeIncView = v.findViewById(R.id.valueBottom3);
            netProfitIncView = v.findViewById(R.id.valueBottom4);
        }
    }

    public ReportAdapter(Context context, OnItemClickListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return reports == null ? 0 : reports.size();
    }

    public final void setReports(SparseArray<EnumMap<ReportField, Object>> list) {
        this.reports = list;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReportItemHolder holder = (ReportItemHolder)viewHolder;
        // valueAt takes an index, so position 3 gives the fourth entry in key order whatever its
        // key; a null map leaves the recycled holder showing its earlier texts.
        currentItem = reports.valueAt(position);
        if(currentItem == null) {
            return;
        }
        // Each field is shown through toString, so every field read here has to be present in the
        // map.
        holder.stockNameView.setText(currentItem.get(ReportField.StockName).toString());
        holder.incomeView.setText(currentItem.get(ReportField.Income).toString());
        holder.netProfitView.setText(currentItem.get(ReportField.NetProfit).toString());
        holder.reportDateView.setText(currentItem.get(ReportField.ReportDate).toString());
        holder.yearView.setText(currentItem.get(ReportField.Year).toString());
        holder.stockCodeView.setText(currentItem.get(ReportField.StockCode).toString());

        // The parsed IncomeInc and NetProfitInc pick the text color (a non-numeric value as zero
        // growth), and the raw string is shown with "%" appended.
        holder.incomeIncView.setText(currentItem.get(ReportField.IncomeInc).toString()+"%");
        holder.incomeIncView.setTextColor(QuoteFormatter.getZdColor(context, NumberParser.parseFloat(currentItem.get(ReportField.IncomeInc).toString(), 0f)));
        holder.netProfitIncView.setText(currentItem.get(ReportField.NetProfitInc).toString()+"%");
        holder.netProfitIncView.setTextColor(QuoteFormatter.getZdColor(context, NumberParser.parseFloat(currentItem.get(ReportField.NetProfitInc).toString(), 0f)));

        // A new listener is set on each bind; when tapped it reads reports.valueAt at the captured
        // position, so it passes whatever row the array holds at that index at that moment.
        holder.itemView.setOnClickListener(new ThrottledClickListener(){
            @Override
            public void dispatchClick(View v) {
                super.dispatchClick(v);
                listener.onItemClick(reports.valueAt(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses this one layout, since the adapter defines no other view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.performance_disclosure_item, parent, false);
        return new ReportItemHolder(v);
    }

    interface OnItemClickListener {
        void onItemClick(EnumMap<ReportField, Object> item);
    }
}

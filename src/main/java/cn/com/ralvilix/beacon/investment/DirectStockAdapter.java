/*
 * Feeds a RecyclerView with security entries, each row showing the name, the code in parentheses
 * and a progress bar scaled against the first entry's percent. setData stores the list, takes that
 * scale and triggers a full rebind. A tap on a row is passed to the package-visible listener
 * field, which this class never assigns itself.
 */
package cn.com.ralvilix.beacon.investment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.beacon.widget.ProgressBarWithText;

import java.util.List;

final class DirectStockAdapter extends RecyclerView.Adapter {
    OnStockClickListener listener;
    List<StockParser.SecurityEntry> list;
    /**
     * Scale shared by every row's bar, equal to list.get(0).percent after setData; any row whose
     * percent exceeds the first one is still measured against this value.
     */
    private float maxProportion;

    public static final class DirectStockViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        ProgressBarWithText progressBar;

        public DirectStockViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dir_stock_name);
            codeView = itemView.findViewById(R.id.dir_stock_code);
            progressBar = itemView.findViewById(R.id.proportion_progress);
        }
    }

    public interface OnStockClickListener {
        void onStockClick(StockParser.SecurityEntry entry);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dir_stock_item, parent, false);
        return new DirectStockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DirectStockViewHolder stockHolder = (DirectStockViewHolder)holder;
        // With a null or empty list nothing is bound; getItemCount already reports 0 in both
        // cases.
        if (list != null && list.size() > 0) {
            stockHolder.nameView.setText(list.get(position).name + "  ");
            stockHolder.codeView.setText("(" + list.get(position).code + ")");
            stockHolder.progressBar.setProgressWithText(list.get(position).percent, maxProportion);
            // Each bind installs a new click listener that replaces the previous one, so a
            // recycled row always reports the entry at the position it was last bound to.
            stockHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStockClick(list.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<StockParser.SecurityEntry> items) {
        list = items;
        // The first element's percent becomes the maximum for all rows: percents 30, 15 and 6 give
        // the bars the pairs (30, 30), (15, 30) and (6, 30).
        maxProportion = list.get(0).percent;
        notifyDataSetChanged();
    }
}

/*
 * Lists shareholder entries, each row showing the name and a progress bar scaled against the first
 * entry's percent. Taps are filtered through ThrottledClickListener and report the row's entry to
 * the InvestmentListener given to the constructor. setHolders swaps the list, updates the scale
 * and rebinds every row.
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
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class HolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<StockParser.ShareholderEntry> holders;
    /**
     * Scale for every bar; when setHolders receives null it keeps the value from the previous
     * list.
     */
    private float maxProportion;
    InvestmentListener listener;

    public static final class HolderListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ProgressBarWithText progressBar;

        public HolderListViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.holderName);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public HolderListAdapter(InvestmentListener l) {
        listener = l;
    }

    public void setHolders(ArrayList<StockParser.ShareholderEntry> list) {
        holders = list;
        if (holders != null) {
            // The first holder sets the maximum: with percents 25 and 10 the second bar is drawn
            // as (10, 25).
            maxProportion = holders.get(0).percent;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return holders == null ? 0 : holders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.investmentholder_item, parent, false);
        return new HolderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        HolderListViewHolder holderListViewHolder = (HolderListViewHolder)holder;
        // Positions outside the current list give a null entry, and no views are touched for that
        // row.
        final StockParser.ShareholderEntry entry = holders != null && position < holders.size() ?
                holders.get(position) : null;
        if (entry != null) {
            holderListViewHolder.nameView.setText(entry.name);
            holderListViewHolder.progressBar.setProgressWithText(entry.percent, maxProportion);
            // entry is captured as a final local, so the click reports the entry bound here rather
            // than whatever sits at this position later.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // The constructor accepts any value, including null, so the listener is
                    // checked on every click.
                    if (listener != null) {
                        listener.onHolderSelected(entry);
                    }
                }
            });
        }
    }
}

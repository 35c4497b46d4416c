/*
 * Lists shareholder names for the "more" screens. The type passed to setData decides whether the
 * first name is drawn in the theme's warn color. Taps are filtered through ThrottledClickListener
 * and report the row's entry to the listener given to the constructor.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.StockParser;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class StockHolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StockParser.ShareholderEntry> holders;
    /**
     * 1 highlights the row at position 0; any other value highlights nothing.
     */
    private int mType;
    InvestmentListener listener;

    public static final class StockHolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        /**
         * Captured once per holder so that a view recycled from the highlighted row can get back
         * its normal colors.
         */
        ColorStateList defaultNameColors;

        public StockHolderViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.holderName);
            // Read before any setTextColor call, so it holds the layout's own colors.
            defaultNameColors = nameView.getTextColors();
        }
    }

    public StockHolderListAdapter(InvestmentListener l) {
        listener = l;
    }

    public void setData(List<StockParser.ShareholderEntry> list, int type) {
        holders = list;
        mType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return holders == null ? 0 : holders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.investment_more_holder_item, parent, false);
        return new StockHolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        StockHolderViewHolder holderListViewHolder = (StockHolderViewHolder)holder;
        final StockParser.ShareholderEntry entry = holders != null && position < holders.size() ?
                holders.get(position) : null;
        if (entry != null) {
            holderListViewHolder.nameView.setText(entry.name);
            // For example, after setData(list, 1) row 0 uses the warn color and rows 1 onward use
            // the default; with type 0 every row uses the default.
            if (position == 0 && mType == 1) {
                holderListViewHolder.nameView.setTextColor(
                        ThemeUtils.resolveColor(holder.itemView.getContext(), R.attr.global_text_color_warn));
            } else {
                // Holders are recycled, so without this reset the highlight would carry over to
                // whichever row reuses the first row's view.
                holderListViewHolder.nameView.setTextColor(holderListViewHolder.defaultNameColors);
            }
            // The captured final entry is what gets reported, not the item at this position when
            // the tap happens.
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // The listener comes from the constructor and may be null, so each click
                    // checks it first.
                    if (listener != null) {
                        listener.onHolderSelected(entry);
                    }
                }
            });
        }
    }
}

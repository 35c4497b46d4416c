/*
 * Feeds a RecyclerView with security entries, one row per entry, showing a name and a code from
 * the list handed to setStocks. Binding highlights the first row when the type passed to setStocks
 * is 0, and restores the row's original look otherwise. A row click passes that row's entry to the
 * InvestmentListener given at construction.
 */
package cn.com.ralvilix.beacon.investment;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public final class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference from setStocks, not copied; null counts as an empty list.
     */
    private List<StockParser.SecurityEntry> stockList;
    InvestmentListener listener;
    /**
     * Only the value 0 turns on the first-row highlight in onBindViewHolder.
     */
    private int mType;

    public StockListAdapter(InvestmentListener listener) {
        this.listener = listener;
    }

    public final void setStocks(List<StockParser.SecurityEntry> stocks, int type) {
        stockList = stocks;
        mType = type;
        // The whole list is redrawn because the entries and the type can change together.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return stockList == null ? 0 : stockList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.investment_more_stock_item, parent, false);
        return new StockViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final StockViewHolder stockViewHolder = ((StockViewHolder) holder);
        final StockParser.SecurityEntry clicked;
        // A position past the end of the list leaves the row unbound.
        if (stockList != null && position < stockList.size()) {
            clicked = stockList.get(position);
        } else {
            clicked = null;
        }
        if (clicked != null) {
            stockViewHolder.nameView.setText(clicked.name);
            stockViewHolder.codeView.setText(clicked.code);
            // Rows are recycled, so the else branch must put back the defaults the holder saved;
            // without it a reused first row would keep the red background. With type 0, position 0
            // is red with reversed text colours, and position 1 gets the saved defaults.
            if (position == 0 && mType == 0) {
                stockViewHolder.itemView.setBackground(new ColorDrawable(stockViewHolder.itemView.getContext().getResources().getColor(R.color.red_df)));
                stockViewHolder.nameView.setTextColor(ThemeUtils.getAttrColor(holder.itemView.getContext(), R.attr.global_text_color_reverse));
                stockViewHolder.codeView.setTextColor(ThemeUtils.getAttrColor(holder.itemView.getContext(), R.attr.global_text_color_reverse));
            } else {
                stockViewHolder.itemView.setBackground(stockViewHolder.defaultBackground);
                stockViewHolder.nameView.setTextColor(stockViewHolder.defaultNameColors);
                stockViewHolder.codeView.setTextColor(stockViewHolder.defaultCodeColors);
            }
            // The listener is replaced on each bind and captures this row's entry, so a recycled
            // view reports the entry it currently shows.
            stockViewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(final View view) {
                    if (listener != null) {
                        listener.onStockSelected(clicked);
                    }
                }
            });
        }
    }

    public static final class StockViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        private final Drawable defaultBackground;
        private final ColorStateList defaultNameColors;
        private final ColorStateList defaultCodeColors;

        /**
         * Saves the layout's own background and text colours before any binding changes them, so
         * onBindViewHolder can restore them on non-highlighted rows.
         */
        public StockViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.stockName);
            codeView = itemView.findViewById(R.id.stockCode);
            defaultBackground = itemView.getBackground();
            defaultNameColors = nameView.getTextColors();
            defaultCodeColors = codeView.getTextColors();
        }
    }
}

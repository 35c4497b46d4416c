/*
 * Base for RecyclerView adapters over credit target rows, where each row is a field-to-value map.
 * The adapter holds the list and a selection listener. Subclasses create holders and pass that
 * listener to BaseTargetViewHolder. Its bind fills the code, name and market icon, and its click
 * reports the bound code and exchange id. setData replaces the whole list and rebinds every
 * visible row.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.MarketMarkHelper;

import java.util.EnumMap;
import java.util.List;

public abstract class CreditTargetAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract static class BaseTargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final TextView nameView;
        protected final TextView codeView;
        private final ImageView marketIcon;
        private final CreditTargetFragment.OnTargetSelectedListener listener;

        /**
         * Captured at bind time, so a click reports the row's own values instead of reading them
         * back from the views.
         */
        private String stockCode;
        private String exchangeId;

        public BaseTargetViewHolder(View itemView, CreditTargetFragment.OnTargetSelectedListener listener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.stockName);
            codeView = itemView.findViewById(R.id.stockCode);
            marketIcon = itemView.findViewById(R.id.marketIcon);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        public void bind(EnumMap<TradeField, Object> values) {
            if (values == null) {
                // A null row clears the views and the code, which turns clicks off; exchangeId
                // keeps its earlier value but is not reported while stockCode is null.
                stockCode = null;
                nameView.setText(null);
                codeView.setText(null);
                marketIcon.setVisibility(View.GONE);
                return;
            }

            stockCode = OrderDataParser.getValueString(values, TradeField.CODE);
            exchangeId = OrderDataParser.getValueString(values, TradeField.EXCHID);
            codeView.setText(stockCode);
            nameView.setText(OrderDataParser.getValueString(values, TradeField.NAME));
            String marketId = OrderDataParser.getValueString(values, TradeField.MARKET);
            MarketMarkHelper.applyMarketMark(marketIcon, marketId);
        }

        @Override
        public void onClick(View view) {
            // Clicks on a holder bound to null are ignored because stockCode is null.
            if (listener != null && stockCode != null)
                listener.onTargetSelected(stockCode, exchangeId);
        }
    }

    private List<EnumMap<TradeField, Object>> items;
    /**
     * Protected so that subclasses can hand it to the holders they create; each holder keeps the
     * listener it was built with, so set it before rows are created.
     */
    protected CreditTargetFragment.OnTargetSelectedListener listener;

    public final void setListener(CreditTargetFragment.OnTargetSelectedListener listener) {
        this.listener = listener;
    }

    public final void setData(List<EnumMap<TradeField, Object>> items) {
        this.items = items;
        // notifyDataSetChanged makes every visible row rebind after the list is replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final EnumMap<TradeField, Object> getItem(int position) {
        // Returns null when no list is set; with a list, position must be in range or List.get
        // throws.
        return items == null ? null : items.get(position);
    }
}

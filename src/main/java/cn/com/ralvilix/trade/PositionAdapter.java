/*
 * Shows a list of stock positions in a RecyclerView. setPositions swaps in a whole list and
 * redraws it, each row is inflated from trade_position_item, and a tap on a row hands that row's
 * StockPosition to the TradeRecordCallback. The nested holder looks up its text views once and
 * fixes its rise, fall and flat colours when it is created. bind then copies one position's
 * strings into those views and colours the profit and price figures by their sign.
 */
package cn.com.ralvilix.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

public final class PositionAdapter extends RecyclerView.Adapter {

    /**
     * Receives the tapped row's position; the click handler calls it without a null check, so it
     * must be set before any row is clicked.
     */
    final TradeRecordCallback listener;
    /**
     * Null until setPositions is called, and getItemCount and onBindViewHolder treat null as an
     * empty list. The reference is held, not copied, so later changes to the caller's list show
     * only after another notify call.
     */
    List<StockPosition> positions;

    public PositionAdapter(TradeRecordCallback listener) {
        this.listener = listener;
    }

    public final void setPositions(List<StockPosition> positions) {
        this.positions = positions;
        // Every row is redrawn because the new list may differ from the old one at any index.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        if (positions == null) {
            return 0;
        }
        return positions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_position_item, viewGroup, false);
        final RecyclerView.ViewHolder holder = new PositionViewHolder(v);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The index is read when the click happens, not when the holder is made, because a
                // recycled holder shows different rows over its life. positions is indexed
                // directly here, so the list must still be set and hold that index.
                int position = holder.getLayoutPosition();
                listener.onRecordLoaded(positions.get(position));
            }
        });
        return holder;
    }

    /**
     * Binds null, which blanks the row, when there is no list or the index is past its end, e.g.
     * index 5 with a 3-item list.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((PositionViewHolder) viewHolder).bind(positions == null || position >= positions.size() ? null : positions.get(position));
    }

    /**
     * Caches the row's nine text views and three colours so that bind does no view lookups or
     * theme reads per row.
     */
    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView codeView;
        private final TextView marketValueView;
        private final TextView profitView;
        private final TextView profitRateView;
        private final TextView costView;
        private final TextView availableView;
        private final TextView costPriceView;
        private final TextView priceView;
        private final int flatColor;
        private final int fallColor;
        private final int riseColor;

        public PositionViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.stockName);
            codeView = itemView.findViewById(R.id.stockCode);
            marketValueView = itemView.findViewById(R.id.marketValue);
            profitView = itemView.findViewById(R.id.ykValue);
            profitRateView = itemView.findViewById(R.id.ykPercent);
            costView = itemView.findViewById(R.id.cc);
            availableView = itemView.findViewById(R.id.ky);
            costPriceView = itemView.findViewById(R.id.cb);
            priceView = itemView.findViewById(R.id.price);

            // Colours are resolved once per holder from the theme and the current colour setting (pageNo), so
            // a scheme change shows only in holders created later. Schemes 1 and 2 swap red and
            // green. Any other value gives rise and fall the flat text colour.
            Context ctx = itemView.getContext();
            flatColor = ThemeUtils.getThemeColor(ctx, R.attr.global_text_color_primary);
            switch (TradeCache.getState().pageNo) {
                case 1: // 红涨绿跌
                    fallColor = ThemeUtils.getThemeColor(ctx, R.attr.global_stock_color_zd_green);
                    riseColor = ThemeUtils.getThemeColor(ctx, R.attr.global_stock_color_zd_red);
                    break;
                case 2: // 红跌绿涨
                    fallColor = ThemeUtils.getThemeColor(ctx, R.attr.global_stock_color_zd_red);
                    riseColor = ThemeUtils.getThemeColor(ctx, R.attr.global_stock_color_zd_green);
                    break;
                default:
                    fallColor = riseColor = flatColor;
            }
        }

        /**
         * A null record blanks every text view and returns. Otherwise the views are filled, and
         * the profit colour comes from the numeric value of record.profit: "12.5" gives riseColor,
         * "-3" gives fallColor, and "0" gives flatColor.
         */
        public final void bind(StockPosition record) {
            if (record == null) {
                clear();
                return;
            }

            codeView.setText(record.stockCode);
            nameView.setText(record.stockName);
            marketValueView.setText(record.todayBuy);
            costPriceView.setText(record.marketValue);
            costView.setText(String.valueOf(record.quantity));
            availableView.setText(String.valueOf(record.availableQuantity));
            profitView.setText(record.profit);
            profitRateView.setText(record.costBasis);

            float profit;
            try {
                // Any failure here, including a null string, counts as zero, so the row still
                // draws in the flat colour instead of throwing.
                profit = Float.parseFloat(record.profit);
            } catch (Exception e) {
                profit = 0;
            }

            int color;
            if (profit > 0) {
                color = riseColor;
            } else if (profit < 0) {
                color = fallColor;
            } else {
                color = flatColor;
            }
            profitView.setTextColor(color);
            profitRateView.setTextColor(color);

            try {
                Float lastPrice = Float.valueOf(record.lastPrice);
                // A last price that parses to exactly zero shows "--" in place of the number.
                if (lastPrice.equals(0f)) {
                    priceView.setText("--");
                    return;
                }

                Float openPrice = Float.valueOf(record.frozenQuantity);
                priceView.setText(record.lastPrice);
                // The sign of lastPrice minus the value parsed from frozenQuantity picks the
                // colour, e.g. 10.5 and 10.2 pass 0.3 to setColorByZdSign.
                QuoteFormatter.setColorByZdSign(priceView, lastPrice - openPrice);
            } catch (NumberFormatException e) {
                priceView.setText(record.lastPrice);
                QuoteFormatter.setColorByZdSign(priceView, 0f);
            }
        }

        /**
         * Used for rows without a record, so a recycled holder shows no stale text from its
         * previous row.
         */
        private void clear() {
            nameView.setText(null);
            codeView.setText(null);
            marketValueView.setText(null);
            profitView.setText(null);
            profitRateView.setText(null);
            costView.setText(null);
            availableView.setText(null);
            costPriceView.setText(null);
            priceView.setText(null);
        }
    }
}

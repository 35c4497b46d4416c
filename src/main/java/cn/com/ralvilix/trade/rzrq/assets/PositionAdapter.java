/*
 * Shows stock positions in a RecyclerView, one row per entry of positions, and lets the user
 * expand a row to reveal a panel of action buttons. Binding copies the position's strings into the
 * row and colors the profit and price fields. Clicks on the panel buttons are routed, with the
 * row's StockPosition, to either the AssetsActions listener or the ItemActionListener. positions
 * and expanded have no setter here; binding indexes both by row, so expanded must be at least as
 * long as positions. Opening a row also asks the ScrollListener to scroll to it.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.trade.StockPosition;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

public final class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionViewHolder> {
    AssetsActions actionListener;
    /**
     * One flag per row telling whether its action panel is open; binding reapplies it, so the
     * state survives view recycling.
     */
    boolean[] expanded;
    ItemActionListener itemListener;
    /**
     * Read on every bind and click, so a row's index into this list is what ties a click to its
     * StockPosition.
     */
    ArrayList<StockPosition> positions;
    ScrollListener scrollListener;

    public PositionAdapter(AssetsActions assetsActions, ItemActionListener itemActionListener, ScrollListener scrollListener) {
        this.actionListener = assetsActions;
        this.itemListener = itemActionListener;
        this.scrollListener = scrollListener;
    }

    @Override
    public final int getItemCount() {
        ArrayList<StockPosition> arrayList = this.positions;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final PositionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PositionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rzrq_my_assets_position_item, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(PositionViewHolder holder, int position) {
        // Stored so the holder's click handler can look up the same row later; rebinding a
        // recycled holder overwrites it.
        holder.position = position;
        StockPosition stockPosition = this.positions.get(position);
        holder.nameText.setText(stockPosition.stockName);
        holder.codeText.setText(stockPosition.stockCode);
        holder.holdText.setText(String.valueOf(stockPosition.quantity));
        holder.availableText.setText(String.valueOf(stockPosition.availableQuantity));
        holder.volumeText.setText(stockPosition.todayBuy);
        holder.costText.setText(stockPosition.marketValue);
        holder.profitText.setText(stockPosition.profit);
        holder.profitRateText.setText(stockPosition.costBasis);
        // Unparseable profit text leaves 0, so e.g. "12.3" picks profitColor, "-4" lossColor, and
        // "" or "--" neutralColor; the rate column gets the same color.
        float profitValue = 0.0f;
        try {
            profitValue = Float.parseFloat(stockPosition.profit);
        } catch (Exception ignored) {
        }
        int color = profitValue > 0.0f ? holder.profitColor : profitValue < 0.0f ? holder.lossColor : holder.neutralColor;
        holder.profitText.setTextColor(color);
        holder.profitRateText.setTextColor(color);
        try {
            // A price of exactly zero shows "--"; otherwise the price is colored by its difference
            // from the frozenQuantity value, e.g. lastPrice 10.5 against 10.0 gives +0.5.
            Float lastPrice = Float.valueOf(stockPosition.lastPrice);
            if (lastPrice.equals(Float.valueOf(0.0f))) {
                holder.priceText.setText("--");
                holder.priceText.setTextColor(QuoteFormatter.getZdColor(holder.priceText.getContext(), 0.0f));
            } else {
                Float basePrice = Float.valueOf(stockPosition.frozenQuantity);
                holder.priceText.setText(stockPosition.lastPrice);
                holder.priceText.setTextColor(QuoteFormatter.getFixedZdColor(lastPrice.floatValue() - basePrice.floatValue()));
            }
        } catch (NumberFormatException ignored) {
            // If either number fails to parse, the raw price text is shown, colored as a zero
            // change.
            holder.priceText.setText(stockPosition.lastPrice);
            holder.priceText.setTextColor(QuoteFormatter.getFixedZdColor(0.0f));
        }
        // Reapplies the stored open/closed state, because a recycled view may still show the panel
        // of the row it held before.
        if (this.expanded[position]) {
            holder.backView.setVisibility(View.VISIBLE);
        } else {
            holder.backView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's views and handles all of its clicks in a single onClick, telling the buttons
     * apart by identity.
     */
    public final class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View buyButton;
        TextView codeText;
        TextView costText;
        private View creditBuyButton;
        TextView holdText;
        private View editCostButton;
        TextView availableText;
        TextView nameText;
        final int neutralColor;
        final int lossColor;
        final int profitColor;
        TextView priceText;
        TextView profitRateText;
        TextView profitText;
        private View quoteButton;
        private View repayButton;
        private View sellButton;
        private View buyRepayButton;
        private View sellRepayButton;
        private View topBackView;
        TextView volumeText;
        /**
         * Adapter index of the row last bound to this holder.
         */
        int position;
        View backView;

        public PositionViewHolder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.name);
            this.codeText = (TextView) view.findViewById(R.id.code);
            this.volumeText = (TextView) view.findViewById(R.id.sz);
            this.profitText = (TextView) view.findViewById(R.id.ckyk);
            this.holdText = (TextView) view.findViewById(R.id.cc);
            this.availableText = (TextView) view.findViewById(R.id.ky);
            this.costText = (TextView) view.findViewById(R.id.cbj);
            this.priceText = (TextView) view.findViewById(R.id.xj);
            this.profitRateText = (TextView) view.findViewById(R.id.ckykbl);
            this.buyButton = view.findViewById(R.id.dbpmr);
            this.sellButton = view.findViewById(R.id.dbpmc);
            this.creditBuyButton = view.findViewById(R.id.rzmr);
            this.repayButton = view.findViewById(R.id.zygf);
            this.buyRepayButton = view.findViewById(R.id.mqhk);
            this.sellRepayButton = view.findViewById(R.id.xqhk);
            this.editCostButton = view.findViewById(R.id.xgcbj);
            this.quoteButton = view.findViewById(R.id.ckhq);
            this.buyButton.setOnClickListener(this);
            this.sellButton.setOnClickListener(this);
            this.creditBuyButton.setOnClickListener(this);
            this.repayButton.setOnClickListener(this);
            this.buyRepayButton.setOnClickListener(this);
            this.sellRepayButton.setOnClickListener(this);
            this.editCostButton.setOnClickListener(this);
            this.quoteButton.setOnClickListener(this);
            this.backView = view.findViewById(R.id.back);
            this.topBackView = view.findViewById(R.id.topBack);
            // The top area of the row toggles its action panel.
            this.topBackView.setOnClickListener(this);
            Context context = view.getContext();
            // Used for zero or unparseable profit, and for both profit colors when the mode is
            // neither 1 nor 2.
            this.neutralColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
            // 1: gains red, losses green; 2: the reverse; otherwise no coloring
            int i = TradeCache.getState().pageNo;
            if (i == 1) {
                this.profitColor = ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_red);
                this.lossColor = ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_green);
            } else if (i != 2) {
                this.lossColor = this.neutralColor;
                this.profitColor = this.neutralColor;
            } else {
                this.lossColor = ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_red);
                this.profitColor = ThemeUtils.getAttrColor(context, R.attr.global_stock_color_zd_green);
            }

        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            // Ignores clicks whose stored index no longer points into positions, e.g. after the
            // list shrank before a rebind.
            if (positions == null || this.position >= positions.size()) {
                return;
            }
            StockPosition stockPosition = positions.get(this.position);
            if (view.equals(this.buyButton)) {
                actionListener.onFeeDetail(stockPosition);
            } else if (view.equals(this.sellButton)) {
                actionListener.onTransfer(stockPosition);
            } else if (view.equals(this.creditBuyButton)) {
                actionListener.onCostInfo(stockPosition);
            } else if (view.equals(this.repayButton)) {
                itemListener.onCollateral(stockPosition);
            } else if (view.equals(this.buyRepayButton)) {
                // These two pass only the stock code and holdFlag as a string, not the whole
                // position.
                actionListener.onRzAction1(stockPosition.stockCode, String.valueOf(stockPosition.holdFlag));
            } else if (view.equals(this.sellRepayButton)) {
                actionListener.onRqAction(stockPosition.stockCode, String.valueOf(stockPosition.holdFlag));
            } else if (view.equals(this.editCostButton)) {
                itemListener.onModifyCost(stockPosition);
            } else if (view.equals(this.quoteButton)) {
                // Builds a StockItem for the quote view; holdFlag supplies the exchange id and
                // sortIndex the class id.
                StockItem stockItem = new StockItem();
                stockItem.classId = stockPosition.sortIndex;
                stockItem.exchangeId = stockPosition.holdFlag;
                stockItem.stockCode = stockPosition.stockCode;
                stockItem.stockName = stockPosition.stockName;
                stockItem.extraInfo = stockPosition.secuid;
                actionListener.onStockClick(stockItem);
            } else if (view.equals(this.topBackView) && expanded != null && this.position < expanded.length) {
                boolean[] expandedStates = expanded;
                int index = this.position;
                expandedStates[index] = !expandedStates[index];
                if (expanded[this.position]) {
                    this.backView.setVisibility(View.VISIBLE);
                    // Only opening asks for a scroll, passing this row's view.
                    scrollListener.onScroll(this.itemView);
                } else {
                    this.backView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Receives the two panel actions that are not routed to AssetsActions.
     */
    public interface ItemActionListener {

        void onCollateral(StockPosition stockPosition);
        void onModifyCost(StockPosition stockPosition);
    }
}

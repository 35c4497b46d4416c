/*
 * Binds trade match summary rows into a RecyclerView. Each row is an EnumMap of TradeField to
 * value that the base adapter returns by position. onCreateViewHolder picks one of two holder
 * types from the inherited selectable flag, so new items share one layout until that flag changes.
 * onBindViewHolder then branches on the holder's runtime type and fills its views through
 * AccountFieldBinder. Both holders are ExpandableViewHolder subclasses, and each bind hands them
 * the adapter's innerExpandListener together with the row's selection state.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.ExpandableViewHolder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

/**
 * Trade match summary. Today's range (not selectable) picks the daily or the history row layout for every item.
 */
public final class MatchSummaryAdapter extends SelectableEnumMapAdapter<RecyclerView.ViewHolder> {

    /**
     * The second argument is the RecyclerView view type, not an item position, and is not read.
     * The choice rests only on selectable, so holders created before a change of that flag keep
     * their type; this is why onBindViewHolder checks the holder's class rather than the flag.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        if (!selectable) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_daycjhz_item, parent, false);
            return new DayMatchHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_historycjhz_item, parent, false);
            return new HistoryMatchHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getItemMap may return null for a position; the bind then stops and leaves the holder's
        // views as they were.
        EnumMap<TradeField, Object> fieldMap = getItemMap(position);
        if (fieldMap == null) {
            return;
        }
        // Branching on the holder's class keeps binding consistent with the layout the holder was
        // inflated from, whatever selectable is now.
        if (viewHolder instanceof DayMatchHolder) {
            DayMatchHolder holder = (DayMatchHolder) viewHolder;
            AccountFieldBinder.bind(holder.stockNameTv, fieldMap, TradeField.NAME);
            // Code and market are pushed as display strings into the single StockCodeMarketView
            // rather than bound to TextViews.
            holder.stockCodeMarketView.setStockCode(AccountFieldBinder.displayValue(fieldMap, TradeField.CODE));
            AccountFieldBinder.bind(holder.buyFlagTv, fieldMap, TradeField.BSFLAGDESC);
            holder.stockCodeMarketView.setMarket(AccountFieldBinder.displayValue(fieldMap, TradeField.MARKET));
            AccountFieldBinder.bind(holder.matchQtyTv, fieldMap, TradeField.MATCHQTY);
            AccountFieldBinder.bind(holder.matchPriceTv, fieldMap, TradeField.MATCHPRICE);
            AccountFieldBinder.bind(holder.matchAmtTv, fieldMap, TradeField.MATCHAMT);
            // Expansion follows isSelected(position) on every bind, so a reused holder takes this
            // row's state instead of the previous row's.
            holder.setExpanded(innerExpandListener, isSelected(position));
        } else if (viewHolder instanceof HistoryMatchHolder) {
            HistoryMatchHolder holder = (HistoryMatchHolder) viewHolder;
            AccountFieldBinder.bind(holder.stockNameTv, fieldMap, TradeField.NAME);
            holder.stockCodeMarketView.setStockCode(AccountFieldBinder.displayValue(fieldMap, TradeField.CODE));
            AccountFieldBinder.bind(holder.buyFlagTv, fieldMap, TradeField.BSFLAGDESC);
            holder.stockCodeMarketView.setMarket(AccountFieldBinder.displayValue(fieldMap, TradeField.MARKET));
            // Only the history layout shows BIZDATE, passed to bindWithSuffix with a null suffix;
            // MATCHAMT goes to amountTv here rather than to a matchAmtTv.
            AccountFieldBinder.bindWithSuffix(holder.timeTv, fieldMap, TradeField.BIZDATE,null);
            AccountFieldBinder.bind(holder.matchPriceTv, fieldMap, TradeField.MATCHPRICE);
            AccountFieldBinder.bind(holder.matchQtyTv, fieldMap, TradeField.MATCHQTY);
            AccountFieldBinder.bind(holder.amountTv, fieldMap, TradeField.MATCHAMT);
            holder.setExpanded(innerExpandListener, isSelected(position));
        }
    }

    /**
     * Views of the daily layout, looked up once at construction; an id missing from the layout
     * leaves its field null.
     */
    public static final class DayMatchHolder extends ExpandableViewHolder {
        TextView stockNameTv, buyFlagTv, matchPriceTv, matchQtyTv, matchAmtTv;
        StockCodeMarketView stockCodeMarketView;

        public DayMatchHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stockName);
            buyFlagTv = itemView.findViewById(R.id.buyFlag);
            stockCodeMarketView = itemView.findViewById(R.id.codeMarket);
            matchPriceTv = itemView.findViewById(R.id.cjjg);
            matchQtyTv = itemView.findViewById(R.id.cjsl);
            matchAmtTv = itemView.findViewById(R.id.cjje);
        }
    }

    /**
     * Holder for the history layout: the daily fields plus timeTv, with the amount view found
     * under R.id.zy.
     */
    public static final class HistoryMatchHolder extends ExpandableViewHolder {
        TextView stockNameTv, buyFlagTv, matchPriceTv, matchQtyTv, amountTv, timeTv;
        StockCodeMarketView stockCodeMarketView;

        public HistoryMatchHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stockName);
            buyFlagTv = itemView.findViewById(R.id.buyFlag);
            stockCodeMarketView = itemView.findViewById(R.id.codeMarket);
            matchPriceTv = itemView.findViewById(R.id.cjjg);
            matchQtyTv = itemView.findViewById(R.id.cjsl);
            amountTv = itemView.findViewById(R.id.zy);
            timeTv = itemView.findViewById(R.id.time);
        }
    }
}

/*
 * Shows match summary rows from each position's EnumMap of trade fields in one of two expandable
 * layouts. The selectable flag chooses the holder type at creation, and onBindViewHolder tells the
 * types apart with instanceof. Both rows get the shared fields, but only the history row gets the
 * business date. Both branches refresh the expansion state from isSelected and
 * innerExpandListener, so selection handled in SelectableEnumMapAdapter works for either row type.
 * Binding follows each holder's actual class, not the current flag, so holders already created
 * keep their type.
 */
package cn.com.ralvilix.trade.orderquery;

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
 * 成交汇总查询Adapter
 *
 */
public final class SummaryMatchAdapter extends SelectableEnumMapAdapter<RecyclerView.ViewHolder> {

    /**
     * The selectable flag picks the layout. Lists that are not selectable (today's range) get the
     * day summary row, and others get the history row with a business date. viewType is ignored, so every row in one adapter
     * uses the same holder type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!selectable) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_daycjhz_item, parent, false);
            return new DayMatchSummaryHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_historycjhz_item, parent, false);
            return new HistoryMatchHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // When the position has no map, nothing is bound, and the holder keeps the expansion state
        // it was recycled with.
        EnumMap<TradeField, Object> em = getItemMap(position);
        if (em != null) {
            // The day summary row has no date view, so only name, code, direction, market,
            // quantity, price and amount are bound.
            if (viewHolder instanceof DayMatchSummaryHolder) {
                DayMatchSummaryHolder holder = (DayMatchSummaryHolder) viewHolder;
                AccountFieldBinder.bind(holder.stockNameView, em, TradeField.NAME);
                holder.stockCodeView.setStockCode(AccountFieldBinder.displayValue(em, TradeField.CODE));
                AccountFieldBinder.bind(holder.buyFlagView, em, TradeField.BSFLAGDESC);
                holder.stockCodeView.setMarket(AccountFieldBinder.displayValue(em, TradeField.MARKET));

                AccountFieldBinder.bind(holder.matchQtyView, em, TradeField.MATCHQTY);
                AccountFieldBinder.bind(holder.matchPriceView, em, TradeField.MATCHPRICE);
                AccountFieldBinder.bind(holder.matchAmountView, em, TradeField.MATCHAMT);
                // isSelected is checked by adapter position, so a recycled holder takes the
                // selection state of the row it now shows.
                holder.setExpanded(innerExpandListener, isSelected(position));
            } else if (viewHolder instanceof HistoryMatchHolder) {
                HistoryMatchHolder holder = (HistoryMatchHolder) viewHolder;
                AccountFieldBinder.bind(holder.stockNameView, em, TradeField.NAME);
                holder.stockCodeView.setStockCode(AccountFieldBinder.displayValue(em, TradeField.CODE));
                AccountFieldBinder.bind(holder.buyFlagView, em, TradeField.BSFLAGDESC);
                holder.stockCodeView.setMarket(AccountFieldBinder.displayValue(em, TradeField.MARKET));
                // Passing null as the suffix field shows the business date alone, whereas the day
                // match list appends the match time.
                AccountFieldBinder.bindWithSuffix(holder.dateView, em, TradeField.BIZDATE, null);
                AccountFieldBinder.bind(holder.matchPriceView, em, TradeField.MATCHPRICE);
                AccountFieldBinder.bind(holder.matchQtyView, em, TradeField.MATCHQTY);
                AccountFieldBinder.bind(holder.matchAmountView, em, TradeField.MATCHAMT);
                holder.setExpanded(innerExpandListener, isSelected(position));
            }
        }

    }

    /**
     * The row used when the list is not selectable. It looks up six child views from
     * trade_order_daycjhz_item once, at creation.
     */
    public static final class DayMatchSummaryHolder extends ExpandableViewHolder {
        /* 证券名称 */
        TextView stockNameView;
        /* 买卖方向 */
        TextView buyFlagView;
        /* 证券代码 */
        StockCodeMarketView stockCodeView;
        /* 成交均价 */
        TextView matchPriceView;
        /* 成交数量 */
        TextView matchQtyView;
        /* 成交金额 */
        TextView matchAmountView;

        public DayMatchSummaryHolder(View view) {
            super(view);
            stockNameView = view.findViewById(R.id.stockName);
            buyFlagView = view.findViewById(R.id.buyFlag);
            stockCodeView = view.findViewById(R.id.codeMarket);
            matchPriceView = view.findViewById(R.id.cjjg);
            matchQtyView = view.findViewById(R.id.cjsl);
            matchAmountView = view.findViewById(R.id.cjje);
        }
    }
    /**
     * The row used for selectable lists, from trade_order_historycjhz_item. It adds dateView, and
     * its amount view has the id zy.
     */
    public static final class HistoryMatchHolder extends ExpandableViewHolder {
        /* 证券名称 */
        TextView stockNameView;
        /* 买卖方向 */
        TextView buyFlagView;
        /* 证券代码 */
        StockCodeMarketView stockCodeView;
        TextView dateView;  //时间
        TextView matchPriceView; //成交价格
        TextView matchQtyView;//成交数量
        /**
         * Filled from MATCHAMT when the row is bound.
         */
        TextView matchAmountView;

        public HistoryMatchHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stockName);
            buyFlagView = itemView.findViewById(R.id.buyFlag);
            stockCodeView = itemView.findViewById(R.id.codeMarket);
            matchPriceView = itemView.findViewById(R.id.cjjg);
            matchQtyView = itemView.findViewById(R.id.cjsl);
            matchAmountView = itemView.findViewById(R.id.zy);
            dateView = itemView.findViewById(R.id.time);
        }
    }
}

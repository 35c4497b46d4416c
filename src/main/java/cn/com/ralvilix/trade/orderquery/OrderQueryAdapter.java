/*
 * Renders order query rows in one of two layouts, chosen by the inherited selectable flag. Both
 * holders extend ExpandableViewHolder and are bound from the same EnumMap fields: name, code and
 * market, buy or sell text, price, matched, ordered and cancelled quantities, and matched amount.
 * The history holder also shows the order date. Every bind re-applies the expand state from
 * isSelected(pos) and the shared innerExpandListener, so expansion follows the adapter's selection
 * and not the recycled holder.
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
 * Adapter for order query rows. Whether the list is selectable picks the row type: lists that
 * are not selectable (today's range) get the day-order row, others get the history row, which
 * also shows the order date.
 */
public final class OrderQueryAdapter extends SelectableEnumMapAdapter<RecyclerView.ViewHolder> {

    /**
     * The layout depends only on selectable, not on viewType, so all rows created while the flag
     * is unchanged share one layout. onBindViewHolder tests the holder's class, so holders made
     * before a change of the flag still bind correctly.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if(!selectable) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_order_daywthz_item, viewGroup, false);
            return new DayOrderHolder(view);
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_order_hiswthz_item, viewGroup, false);
            return new HistoryOrderHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // When no map exists for the position nothing is bound, not even the expand state, so the
        // holder keeps whatever it last showed.
        EnumMap<TradeField, Object> item = getItemMap(pos);
        if(item != null) {
            // The day row has no time view, so the order date is not bound here.
            if(holder instanceof DayOrderHolder) {
                DayOrderHolder realHolder = (DayOrderHolder)holder;
                AccountFieldBinder.bind(realHolder.stockNameView, item, TradeField.NAME);
                realHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(item, TradeField.CODE));
                AccountFieldBinder.bind(realHolder.buyFlagView, item, TradeField.BSFLAGDESC);
                realHolder.codeMarketView.setMarket(AccountFieldBinder.displayValue(item, TradeField.MARKET));
                AccountFieldBinder.bind(realHolder.priceView, item, TradeField.ORDERPRICE);
                AccountFieldBinder.bind(realHolder.matchQtyView, item, TradeField.MATCHQTY);
                AccountFieldBinder.bind(realHolder.orderQtyView, item, TradeField.ORDERQTY);
                AccountFieldBinder.bind(realHolder.matchAmtView, item, TradeField.MATCHAMT);
                AccountFieldBinder.bind(realHolder.cancelQtyView, item, TradeField.CANCELQTY);
                // This is re-applied on every bind because a recycled holder may still carry the
                // expanded state of another position.
                realHolder.setExpanded(innerExpandListener, isSelected(pos));
            }
            else if(holder instanceof HistoryOrderHolder) {
                HistoryOrderHolder realHolder = (HistoryOrderHolder)holder;
                AccountFieldBinder.bind(realHolder.stockNameView, item, TradeField.NAME);
                realHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(item, TradeField.CODE));
                AccountFieldBinder.bind(realHolder.buyFlagView, item, TradeField.BSFLAGDESC);
                realHolder.codeMarketView.setMarket(AccountFieldBinder.displayValue(item, TradeField.MARKET));
                // Only the history row shows the order date, passed to bindWithSuffix with null as
                // the suffix argument.
                AccountFieldBinder.bindWithSuffix(realHolder.timeView, item, TradeField.ORDERDATE, null);
                AccountFieldBinder.bind(realHolder.priceView, item, TradeField.ORDERPRICE);
                AccountFieldBinder.bind(realHolder.matchQtyView, item, TradeField.MATCHQTY);
                AccountFieldBinder.bind(realHolder.orderQtyView, item, TradeField.ORDERQTY);
                AccountFieldBinder.bind(realHolder.matchAmtView, item, TradeField.MATCHAMT);
                AccountFieldBinder.bind(realHolder.cancelQtyView, item, TradeField.CANCELQTY);
                realHolder.setExpanded(innerExpandListener, isSelected(pos));
            }
        }
    }

    /**
     * Holds the day-row views plus timeView. The ids are looked up by the same names in both
     * layouts, so each layout must define them, or findViewById returns null and the later bind
     * fails.
     */
    public static final class HistoryOrderHolder extends ExpandableViewHolder {
        TextView stockNameView;
        TextView buyFlagView;
        StockCodeMarketView codeMarketView;
        TextView priceView;
        TextView matchQtyView;
        TextView orderQtyView;
        TextView matchAmtView;
        TextView cancelQtyView;
        TextView timeView;

        public HistoryOrderHolder(View view) {
            super(view);
            stockNameView = (TextView)view.findViewById(R.id.stockName);
            buyFlagView = (TextView)view.findViewById(R.id.buyFlag);
            codeMarketView = (StockCodeMarketView)view.findViewById(R.id.codeMarket);
            priceView = (TextView)view.findViewById(R.id.wtjg);
            matchQtyView = (TextView)view.findViewById(R.id.cjsl);
            orderQtyView = (TextView)view.findViewById(R.id.wtsl);
            matchAmtView = (TextView)view.findViewById(R.id.cjje);
            cancelQtyView = (TextView)view.findViewById(R.id.cdsl);
            timeView = (TextView)view.findViewById(R.id.time);
        }
    }

    /**
     * Same views as HistoryOrderHolder except timeView, looked up from the day-order layout.
     */
    public static final class DayOrderHolder extends ExpandableViewHolder {
        TextView stockNameView;
        TextView buyFlagView;
        StockCodeMarketView codeMarketView;
        TextView priceView;
        TextView matchQtyView;
        TextView orderQtyView;
        TextView matchAmtView;
        TextView cancelQtyView;

        public DayOrderHolder(View view) {
            super(view);
            stockNameView = (TextView)view.findViewById(R.id.stockName);
            buyFlagView = (TextView)view.findViewById(R.id.buyFlag);
            codeMarketView = (StockCodeMarketView)view.findViewById(R.id.codeMarket);
            priceView = (TextView)view.findViewById(R.id.wtjg);
            matchQtyView = (TextView)view.findViewById(R.id.cjsl);
            orderQtyView = (TextView)view.findViewById(R.id.wtsl);
            matchAmtView = (TextView)view.findViewById(R.id.cjje);
            cancelQtyView = (TextView)view.findViewById(R.id.cdsl);
        }
    }
}

/*
 * Shows day-trade rows in a RecyclerView. Each row reads one EnumMap of TradeField values from the
 * inherited item list, writes them into a holder of text views and a StockCodeMarketView, and then
 * sets the row's expanded state from the inherited selection. onCreateViewHolder inflates the same
 * row layout for every view type, and onBindViewHolder casts the holder back to
 * DayTradeViewHolder, so the two must stay paired.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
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

public final class DayTradeListAdapter extends SelectableEnumMapAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the inflater apply the layout params.
        final View itemView =
                LayoutInflater.from(context).inflate(R.layout.trade_order_daycj_item,
                        parent,
                        false);
        return new DayTradeViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DayTradeViewHolder viewHolder = (DayTradeViewHolder) holder;
        // getItemMap may return null; such a row gets no field text written and only its expanded
        // state is updated below.
        final EnumMap<TradeField, Object> itemMap = getItemMap(position);

        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.stockNameView, itemMap, TradeField.NAME);
            // displayValue is used instead of bind because StockCodeMarketView is given a plain
            // string through setStockCode.
            String stockCode = AccountFieldBinder.displayValue(itemMap, TradeField.CODE);
            viewHolder.codeMarketView.setStockCode(stockCode);
            AccountFieldBinder.bind(viewHolder.buyFlagView, itemMap, TradeField.BSFLAGDESC);

            final TextView timeView = viewHolder.timeView;

            // Date column depends on the adapter mode, followed by the match time
            if (condition != null) {
                // With selectable true the date comes from TRDDATE, otherwise from CLEARDATE1, and
                // MATCHTIME1 is appended as the suffix in both cases; when condition is null the
                // time view is not written for this row.
                AccountFieldBinder.bindWithSuffix(timeView, itemMap,
                        selectable ? TradeField.TRDDATE : TradeField.CLEARDATE1, TradeField.MATCHTIME1);
            }
            AccountFieldBinder.bind(viewHolder.qtyView, itemMap, TradeField.MATCHQTY);
            AccountFieldBinder.bind(viewHolder.priceView, itemMap, TradeField.MATCHPRICE);
            AccountFieldBinder.bind(viewHolder.orderNoView, itemMap, TradeField.ORDERSNO);
            AccountFieldBinder.bind(viewHolder.amountView, itemMap, TradeField.MATCHAMT);
            AccountFieldBinder.bind(viewHolder.secuIdView, itemMap, TradeField.SECUID);
        }

        // Runs even when itemMap is null, so the expanded state always follows isSelected for this
        // position.
        viewHolder.setExpanded(innerExpandListener, isSelected(position));
    }

    /**
     * Looks up the row's child views once per inflated layout so binding does no view lookups; the
     * fields are package-private and read directly by the adapter.
     */
    public static final class DayTradeViewHolder extends ExpandableViewHolder {
        TextView stockNameView;
        StockCodeMarketView codeMarketView;
        TextView buyFlagView;
        TextView timeView;
        TextView qtyView;
        TextView priceView;

        TextView orderNoView;
        TextView amountView;
        TextView secuIdView;

        public DayTradeViewHolder(View root) {
            super(root);

            stockNameView = root.findViewById(R.id.stockName);
            buyFlagView = root.findViewById(R.id.buyFlag);
            codeMarketView = root.findViewById(R.id.codeMarket);
            timeView = root.findViewById(R.id.time);
            priceView = root.findViewById(R.id.cjjg);
            qtyView = root.findViewById(R.id.cjsl);
            orderNoView = root.findViewById(R.id.wtbh);
            amountView = root.findViewById(R.id.cjje);
            secuIdView = root.findViewById(R.id.gddm);
        }
    }
}

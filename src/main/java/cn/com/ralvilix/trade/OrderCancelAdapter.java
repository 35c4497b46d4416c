/*
 * Binds order records into checkable rows for a cancel-order list, building on
 * TradeRecordAdapter's record access and selection tracking. Each record is an EnumMap from trade
 * field to value. Each row shows name, code and market, an order time, a flag column whose content
 * depends on the account's login type, price, status, ordered and matched quantities, and a
 * checkbox whose state follows the inherited selectedPositions set.
 */
package cn.com.ralvilix.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.EnumMap;

public final class OrderCancelAdapter extends TradeRecordAdapter {

    public OrderCancelAdapter(CheckableAdapter.OnSelectionChangedListener listener) {
        super(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View recordView = inflater.inflate(cn.com.ralvilix.trade.R.layout.trade_order_cancel_item, parent, false);
        return new OrderCancelViewHolder(recordView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderCancelViewHolder vh = (OrderCancelViewHolder) holder;
        EnumMap<TradeField, Object> order = getRecord(position);
        // When getRecord returns null, the holder is left showing its previous row's content.
        if (order == null) return;
        AccountFieldBinder.bind(vh.stockName, order, TradeField.NAME);
        vh.codeMarket.setStockCode(AccountFieldBinder.displayValue(order, TradeField.CODE));
        AccountFieldBinder.bindWithFallbackSuffix(vh.orderTime, order, TradeField.OPERDATE, TradeField.ORDERDATE, TradeField.ORDERTIME);
        TextView buyFlagView = vh.buyFlag;
        // With no account, or a login type other than common or credit, the flag view is not
        // rebound and keeps the text from its previous row.
        if (account != null) {
            switch (account.loginType) {
                case LOGIN_TYPE_COMMON:
                    AccountFieldBinder.bind(buyFlagView, order, TradeField.BSFLAGDESC);
                    break;
                case LOGIN_TYPE_CREDIT:
                    // Credit accounts get a margin marker built from both credit-flag fields
                    // instead of the plain description text.
                    AccountFieldBinder.bindMarginIcon(buyFlagView, order, TradeField.CREDITFLAG_DESC, TradeField.CREDITFLAG);
                    break;
            }
        }
        vh.codeMarket.setMarket(AccountFieldBinder.displayValue(order, TradeField.MARKET));
        AccountFieldBinder.bind(vh.orderPrice, order, TradeField.ORDERPRICE);
        AccountFieldBinder.bind(vh.orderStatus, order, TradeField.ORDERSTATUSDESC);
        AccountFieldBinder.bind(vh.orderQty, order, TradeField.ORDERQTY);
        AccountFieldBinder.bind(vh.matchQty, order, TradeField.MATCHQTY);
        // bindCheckBox wires the checkbox to the inherited selection logic before its state is
        // restored for this position.
        bindCheckBox(vh, vh.selectBox);
        // Setting the state from the set on each bind stops a recycled holder from carrying
        // another row's tick.
        vh.selectBox.setChecked(selectedPositions.contains(position));
    }

    /**
     * Holds the row's views, looked up once per inflated item, so binding does not repeat
     * findViewById.
     */
    public final static class OrderCancelViewHolder extends RecyclerView.ViewHolder {
        TextView stockName;
        TextView buyFlag;
        StockCodeMarketView codeMarket;
        TextView orderTime;
        TextView orderPrice;
        TextView orderStatus;
        TextView orderQty;
        TextView matchQty;
        CheckBox selectBox;

        public OrderCancelViewHolder(View itemView) {
            super(itemView);
            stockName = (TextView) itemView.findViewById(R.id.stockName);
            buyFlag = (TextView) itemView.findViewById(R.id.buyFlag);
            codeMarket = (StockCodeMarketView) itemView.findViewById(R.id.codeMarket);
            orderTime = (TextView) itemView.findViewById(R.id.time);
            orderPrice = (TextView) itemView.findViewById(R.id.wtjg);
            orderStatus = (TextView) itemView.findViewById(R.id.cjzt);
            orderQty = (TextView) itemView.findViewById(R.id.wtsl);
            matchQty = (TextView) itemView.findViewById(R.id.cjsl);
            selectBox = (CheckBox) itemView.findViewById(R.id.select);
        }
    }
}

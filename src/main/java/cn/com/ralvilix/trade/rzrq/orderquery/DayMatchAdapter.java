/*
 * Displays the day's match records as expandable rows. onCreateViewHolder inflates a single row
 * layout and wraps it in DayMatchHolder, which looks up its child views once. onBindViewHolder
 * takes the record map for the position from the base adapter and copies each field into those
 * cached views through AccountFieldBinder. It then sets the row's expanded state from the base
 * adapter's selection.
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

/*
融资融券当日成交列表适配器
 */
public final class DayMatchAdapter extends SelectableEnumMapAdapter {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder, which only ever creates DayMatchHolder; a holder
        // of any other type would throw ClassCastException here.
        final DayMatchHolder dayMatchHolder = (DayMatchHolder) holder;
        final EnumMap<TradeField, Object> item = getItemMap(position);
        // With no map for the position, the text views are left untouched, so a recycled row keeps
        // what it last showed.
        if (item != null) {
            AccountFieldBinder.bind(dayMatchHolder.stockNameTv, item, TradeField.NAME);
            dayMatchHolder.codeMarketView.setStockCode(AccountFieldBinder.displayValue(item, TradeField.CODE));
            AccountFieldBinder.bindMarginIcon(dayMatchHolder.buyFlagTv, item, TradeField.CREDITFLAG_DESC, TradeField.CREDITFLAG);
            dayMatchHolder.codeMarketView.setMarket(AccountFieldBinder.displayValue(item, TradeField.MARKET));
            // The time text is built from MATCHDATE, with MATCHTIME passed as the suffix field.
            AccountFieldBinder.bindWithSuffix(dayMatchHolder.timeTv, item, TradeField.MATCHDATE, TradeField.MATCHTIME);
            AccountFieldBinder.bind(dayMatchHolder.dealQtyTv, item, TradeField.MATCHQTY);
            AccountFieldBinder.bind(dayMatchHolder.dealPriceTv, item, TradeField.MATCHPRICE);
            AccountFieldBinder.bind(dayMatchHolder.entrustNoTv, item, TradeField.ORDERSNO);
            AccountFieldBinder.bind(dayMatchHolder.dealAmtTv, item, TradeField.MATCHAMT);
            AccountFieldBinder.bind(dayMatchHolder.shareholderCodeTv, item, TradeField.SECUID);
        }
        // This runs even when the map is null, so a recycled row always takes the selection state
        // of its new position and never keeps the old one.
        dayMatchHolder.setExpanded(innerExpandListener, isSelected(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row correct layout params.
        return new DayMatchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_daycj_item, parent, false));
    }

    public static final class DayMatchHolder extends ExpandableViewHolder {
        TextView stockNameTv;
        TextView buyFlagTv;
        StockCodeMarketView codeMarketView;
        TextView entrustNoTv;
        TextView dealPriceTv;
        TextView dealQtyTv;
        TextView dealAmtTv;
        TextView shareholderCodeTv;
        TextView timeTv;

        /**
         * The views are resolved once per holder, so binding a row never repeats findViewById.
         */
        public DayMatchHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stockName);
            buyFlagTv = itemView.findViewById(R.id.buyFlag);
            codeMarketView = itemView.findViewById(R.id.codeMarket);
            timeTv = itemView.findViewById(R.id.time);
            dealPriceTv = itemView.findViewById(R.id.cjjg);
            dealQtyTv = itemView.findViewById(R.id.cjsl);
            entrustNoTv = itemView.findViewById(R.id.wtbh);
            dealAmtTv = itemView.findViewById(R.id.cjje);
            shareholderCodeTv = itemView.findViewById(R.id.gddm);
        }
    }
}

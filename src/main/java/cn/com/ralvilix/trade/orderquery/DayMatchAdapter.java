/*
 * Binds each position's EnumMap of trade fields into one expandable row of the day-match list.
 * onCreateViewHolder inflates the row layout, and DayMatchHolder caches its child views once, so
 * onBindViewHolder only copies fields into them through AccountFieldBinder. The selectable flag
 * and the selection state kept by SelectableEnumMapAdapter decide which date field is shown and
 * whether the row is expanded.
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
 * 当日成交查询Adapter
 *
 */
public final class DayMatchAdapter extends SelectableEnumMapAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DayMatchHolder holder = (DayMatchHolder) viewHolder;
        // getItemMap can return null for a position; field binding is then skipped, and only the
        // expansion state below is refreshed.
        final EnumMap<TradeField, Object> em = getItemMap(position);
        if (em != null) {
            AccountFieldBinder.bind(holder.stockNameView, em, TradeField.NAME);
            holder.stockCodeView.setStockCode(AccountFieldBinder.displayValue(em, TradeField.CODE));
            AccountFieldBinder.bind(holder.buyFlagView, em, TradeField.BSFLAGDESC);
            holder.stockCodeView.setMarket(AccountFieldBinder.displayValue(em, TradeField.MARKET));
            // The date column follows the selectable flag: selectable lists show TRDDATE, the
            // others BIZDATE, and both pass MATCHTIME as the suffix field.
            AccountFieldBinder.bindWithSuffix(holder.dateView, em, selectable ? TradeField.TRDDATE : TradeField.BIZDATE, TradeField.MATCHTIME);
            AccountFieldBinder.bind(holder.matchQtyView, em, TradeField.MATCHQTY);
            AccountFieldBinder.bind(holder.matchPriceView, em, TradeField.MATCHPRICE);
            AccountFieldBinder.bind(holder.entrustNoView, em, TradeField.ORDERSNO);
            AccountFieldBinder.bind(holder.matchAmountView, em, TradeField.MATCHAMT);
            AccountFieldBinder.bind(holder.shareholderCodeView, em, TradeField.SECUID);
        }
        // This runs outside the null check, so every bound row, including one with no data, takes
        // its expanded state from isSelected(position) and the shared innerExpandListener.
        holder.setExpanded(innerExpandListener, isSelected(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_order_daycj_item, parent, false);
        return new DayMatchHolder(v);
    }

    /**
     * Looks up each child view once at creation. The ids must exist in trade_order_daycj_item,
     * because binding uses these fields without null checks.
     */
    public static final class DayMatchHolder extends ExpandableViewHolder {
        /* 证券名称 */
        TextView stockNameView;
        /* 买卖方向 */
        TextView buyFlagView;
        /* 证券代码 */
        StockCodeMarketView stockCodeView;
        TextView dateView;  //时间
        TextView matchPriceView; //成交价格
        TextView matchQtyView;//成交数量
        TextView entrustNoView; //委托编号
        TextView matchAmountView;//成交金额
        TextView shareholderCodeView;  //股东代码

        public DayMatchHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stockName);
            buyFlagView = itemView.findViewById(R.id.buyFlag);
            stockCodeView = itemView.findViewById(R.id.codeMarket);
            dateView = itemView.findViewById(R.id.time);
            matchPriceView = itemView.findViewById(R.id.cjjg);
            matchQtyView = itemView.findViewById(R.id.cjsl);
            entrustNoView = itemView.findViewById(R.id.wtbh);
            matchAmountView = itemView.findViewById(R.id.cjje);
            shareholderCodeView = itemView.findViewById(R.id.gddm);
        }
    }
}

/*
 * Shows order records as expandable RecyclerView rows. Each bind takes the item's TradeField map
 * from the SelectableEnumMapAdapter base and writes its fields into the row's text views through
 * AccountFieldBinder, with date and time sharing one view. The expanded state then follows the
 * base class's selection for that position, with innerExpandListener passed along.
 */
package cn.com.ralvilix.trade.jzl;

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

import java.util.EnumMap;

public final class OrderQueryAdapter extends SelectableEnumMapAdapter {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OrderQueryViewHolder viewHolder = (OrderQueryViewHolder) holder;
        final EnumMap<TradeField, Object> map = getItemMap(position);
        // A null map skips every field but still applies the expanded state below.
        if (map != null) {
            // 产品名称
            AccountFieldBinder.bind(viewHolder.productNameView, map, TradeField.PRODNAME);
            // 产品代码
            AccountFieldBinder.bind(viewHolder.productCodeView, map, TradeField.PRODCODE);
            // 买卖标志
            AccountFieldBinder.bind(viewHolder.bsFlagView, map, TradeField.BSFLAGDESC);
            // 日期 时间
            AccountFieldBinder.bindWithSuffix(viewHolder.timeView, map, TradeField.ORDERDATE, TradeField.ORDERTIME);
            // 委托价格
            AccountFieldBinder.bind(viewHolder.priceView, map, TradeField.ORDERPRICE);
            // 委托状态
            AccountFieldBinder.bind(viewHolder.orderStatusView, map, TradeField.ORDERSTATUSDESC);
            // 委托股/币数
            AccountFieldBinder.bind(viewHolder.orderQtyView, map, TradeField.ORDERQTY);
            // 成交股/币数
            AccountFieldBinder.bind(viewHolder.matchQtyView, map, TradeField.MATCHQTY);
            // 撤单股/币数
            AccountFieldBinder.bind(viewHolder.cancelQtyView, map, TradeField.CANCELQTY);
            // 成交金额
            AccountFieldBinder.bind(viewHolder.matchAmtView, map, TradeField.MATCHAMT);
            // 委托编码
            AccountFieldBinder.bind(viewHolder.orderNoView, map, TradeField.ORDERSNO);
            // 股东代码
            AccountFieldBinder.bind(viewHolder.secuIdView, map, TradeField.SECUID);
            // 市场
            AccountFieldBinder.bind(viewHolder.marketView, map, TradeField.MARKETDESC);
        }
        // Runs on every bind, map or not, so a reused holder takes this position's selection
        // rather than the one it last showed.
        viewHolder.setExpanded(innerExpandListener, isSelected(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout; viewType is not read.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_order_query_item, parent, false);
        return new OrderQueryViewHolder(view);
    }

    /**
     * Extends ExpandableViewHolder so setExpanded can be called on it; its thirteen views are
     * looked up once per inflated row.
     */
    public final class OrderQueryViewHolder extends ExpandableViewHolder {
        // 产品名称
        TextView productNameView;
        // 买卖标志
        TextView bsFlagView;
        // 产品代码
        TextView productCodeView;
        // 日期 时间
        TextView timeView;
        // 委托价格
        TextView priceView;
        // 委托状态
        TextView orderStatusView;
        // 委托股/币数
        TextView orderQtyView;
        // 成交股/币数
        TextView matchQtyView;
        // 撤单股/币数
        TextView cancelQtyView;
        // 成交金额
        TextView matchAmtView;
        // 委托编码
        TextView orderNoView;
        // 股东代码
        TextView secuIdView;
        // 市场
        TextView marketView;

        /**
         * The view ids differ from the field names, and each must exist in jzl_order_query_item,
         * otherwise findViewById leaves that field null.
         */
        public OrderQueryViewHolder(View view) {
            super(view);
            // 产品名称
            productNameView = view.findViewById(R.id.pdctNameTv);
            // 买卖标志
            bsFlagView = view.findViewById(R.id.bsFlagTv);
            // 产品代码
            productCodeView = view.findViewById(R.id.pdctCode);
            // 日期 时间
            timeView = view.findViewById(R.id.time);
            // 委托价格
            priceView = view.findViewById(R.id.wtjg);
            // 委托状态
            orderStatusView = view.findViewById(R.id.wtzt);
            // 委托股/币数
            orderQtyView = view.findViewById(R.id.wtsl);
            // 成交股/币数
            matchQtyView = view.findViewById(R.id.cjsl);
            // 撤单股/币数
            cancelQtyView = view.findViewById(R.id.cdsl);
            // 成交金额
            matchAmtView = view.findViewById(R.id.cjje);
            // 委托编码
            orderNoView = view.findViewById(R.id.wtbh);
            // 股东代码
            secuIdView = view.findViewById(R.id.gddm);
            // 市场
            marketView = view.findViewById(R.id.market);
        }
    }
}

/*
 * Renders order query results as expandable rows, each backed by an EnumMap of trade fields from
 * the inherited selectable adapter. Binding fills thirteen text views from fourteen trade fields
 * through AccountFieldBinder, with the order date and time sharing one view. It then passes the
 * position's selection state to the holder's setExpanded.
 */
package cn.com.ralvilix.trade.ttl;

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

    /**
     * Adds the row's thirteen text views to ExpandableViewHolder, whose setExpanded is driven from
     * onBindViewHolder.
     */
    public final class OrderQueryHolder extends ExpandableViewHolder {

        TextView stockNameText;
        TextView buyFlagText;
        TextView stockCodeText;

        TextView timeText;
        TextView orderPriceText;

        TextView orderStatusText;
        TextView orderQtyText;

        TextView matchQtyText;
        TextView cancelQtyText;

        TextView matchAmtText;
        TextView accruedInterestText;

        TextView orderNoText;
        TextView shareholderCodeText;

        public OrderQueryHolder(View view) {
            super(view);
            this.stockNameText = (TextView) view.findViewById(R.id.stockName);
            this.buyFlagText = (TextView) view.findViewById(R.id.buyFlag);
            this.stockCodeText = (TextView) view.findViewById(R.id.stockCode);

            this.timeText = (TextView) view.findViewById(R.id.time);
            this.orderPriceText = (TextView) view.findViewById(R.id.wtjg);

            this.orderStatusText = (TextView) view.findViewById(R.id.wtzt);
            this.orderQtyText = (TextView) view.findViewById(R.id.wtsl);

            this.matchQtyText = (TextView) view.findViewById(R.id.cjsl);
            this.cancelQtyText = (TextView) view.findViewById(R.id.cdsl);

            this.matchAmtText = (TextView) view.findViewById(R.id.cjje);
            this.accruedInterestText = (TextView) view.findViewById(R.id.yjlx);

            this.orderNoText = (TextView) view.findViewById(R.id.wtbh);
            this.shareholderCodeText = (TextView) view.findViewById(R.id.gddm);
        }
    }

    /**
     * Each row inflates ttl_order_query_item without attaching it, leaving RecyclerView to add it.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ttl_order_query_item, viewGroup, false);
        return new OrderQueryHolder(view);
    }

    /**
     * Binds fields first and expansion last, so the expansion step runs even when the map for this
     * position is missing.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final OrderQueryHolder holder = (OrderQueryHolder) viewHolder;
        final EnumMap<TradeField, Object> itemData = getItemMap(position);
        // With a null map, no text view is written here.
        if (itemData != null) {
            AccountFieldBinder.bind(holder.stockNameText, itemData, TradeField.PDCTNAME);
            AccountFieldBinder.bind(holder.stockCodeText, itemData, TradeField.PDCTCODE);
            AccountFieldBinder.bind(holder.buyFlagText, itemData, TradeField.BSFLAGDESC);

            // One view shows two fields: ORDERDATE is bound with ORDERTIME passed as the suffix
            // field.
            AccountFieldBinder.bindWithSuffix(holder.timeText, itemData, TradeField.ORDERDATE, TradeField.ORDERTIME);
            AccountFieldBinder.bind(holder.orderPriceText, itemData, TradeField.ORDERPRICE);

            AccountFieldBinder.bind(holder.orderStatusText, itemData, TradeField.ORDERSTATUSDESC);
            AccountFieldBinder.bind(holder.orderQtyText, itemData, TradeField.ORDERQTY);

            AccountFieldBinder.bind(holder.matchQtyText, itemData, TradeField.MATCHQTY);
            AccountFieldBinder.bind(holder.cancelQtyText, itemData, TradeField.CANCELQTY);

            AccountFieldBinder.bind(holder.matchAmtText, itemData, TradeField.MATCHAMT);
            AccountFieldBinder.bind(holder.accruedInterestText, itemData, TradeField.BONDINTR);

            // ORDERSNO fills the order number view and SECUID fills the shareholder code view.
            AccountFieldBinder.bind(holder.orderNoText, itemData, TradeField.ORDERSNO);
            AccountFieldBinder.bind(holder.shareholderCodeText, itemData, TradeField.SECUID);
        }

        // Passes isSelected(position) as the expanded flag, together with innerExpandListener.
        holder.setExpanded(innerExpandListener, isSelected(position));
    }
}

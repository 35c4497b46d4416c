/*
 * Lists order records, one TradeField map per row from the inherited SelectableEnumMapAdapter, in
 * rows that can expand. onCreateViewHolder inflates one layout per row. onBindViewHolder fills
 * twelve text views through AccountFieldBinder.bind and the time view through
 * bindWithFallbackSuffix, and it shows or hides the remark area depending on whether REMARK4 has
 * text. It then sets the row expanded or collapsed from the adapter's selection state for that
 * position.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.ExpandableViewHolder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class OrderListAdapter extends SelectableEnumMapAdapter {
    /**
     * Holds one row's views; setExpanded, used on every bind, is inherited from
     * ExpandableViewHolder.
     */
    public final class OrderViewHolder extends ExpandableViewHolder {
        TextView nameView;
        TextView buyFlagView;
        TextView codeView;
        private TextView hsView;
        TextView timeView;
        TextView priceView;
        TextView statusView;
        TextView qtyView;
        TextView orderNoView;
        TextView cancelQtyView;
        TextView accountView;
        TextView matchQtyView;
        TextView agBdView;
        TextView ggBdView;
        TextView remarkView;
        /**
         * Its visibility stands for the whole remark area; remarkView's text is set only when this
         * area is shown.
         */
        View remarkBack;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.stockName);
            buyFlagView = itemView.findViewById(R.id.buyFlag);
            codeView = itemView.findViewById(R.id.stockCode);
            hsView = itemView.findViewById(R.id.hs);
            timeView = itemView.findViewById(R.id.time);
            priceView = itemView.findViewById(R.id.wtjg);
            statusView = itemView.findViewById(R.id.cjzt);
            qtyView = itemView.findViewById(R.id.wtsl);
            remarkBack = itemView.findViewById(R.id.remarkBack);
            orderNoView = itemView.findViewById(R.id.wtbh);
            cancelQtyView = itemView.findViewById(R.id.cdsl);
            accountView = itemView.findViewById(R.id.gddm);
            matchQtyView = itemView.findViewById(R.id.cjsl);
            agBdView = itemView.findViewById(R.id.agbd);
            ggBdView = itemView.findViewById(R.id.ggbd);
            remarkView = itemView.findViewById(R.id.remark);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        final EnumMap<TradeField, Object> map = getItemMap(position);
        Object remark;
        // With no map, the text views and the remark area stay as they were.
        if (map != null) {
            AccountFieldBinder.bind(orderViewHolder.nameView, map, TradeField.NAME);
            AccountFieldBinder.bind(orderViewHolder.codeView, map, TradeField.CODE);
            AccountFieldBinder.bind(orderViewHolder.buyFlagView, map, TradeField.BSFLAGDESC);
            // The time view is the only one bound with extra fields, OPERDATE2 and ORDERTIME,
            // instead of a single key; AccountFieldBinder decides how they combine.
            AccountFieldBinder.bindWithFallbackSuffix(orderViewHolder.timeView, map, TradeField.OPERDATE2, TradeField.OPERDATE2, TradeField.ORDERTIME);
            AccountFieldBinder.bind(orderViewHolder.priceView, map, TradeField.ORDERPRICE);
            AccountFieldBinder.bind(orderViewHolder.statusView, map, TradeField.ORDERSTATUSDESC);
            AccountFieldBinder.bind(orderViewHolder.qtyView, map, TradeField.ORDERQTY);
            AccountFieldBinder.bind(orderViewHolder.orderNoView, map, TradeField.ORDERSNO);
            AccountFieldBinder.bind(orderViewHolder.cancelQtyView, map, TradeField.CANCELQTY);
            AccountFieldBinder.bind(orderViewHolder.accountView, map, TradeField.SECUID);
            AccountFieldBinder.bind(orderViewHolder.matchQtyView, map, TradeField.MATCHQTY);
            AccountFieldBinder.bind(orderViewHolder.agBdView, map, TradeField.AFUNDAMT);
            AccountFieldBinder.bind(orderViewHolder.ggBdView, map, TradeField.HFUNDAMT);
            remark = map.get(TradeField.REMARK4);
            // A null or empty remark hides the area with GONE, so it takes no space. Otherwise
            // both the text and VISIBLE are set, because a holder that is reused may still be
            // hidden from an earlier row.
            if (remark == null || remark.toString().length() == 0) {
                orderViewHolder.remarkBack.setVisibility(View.GONE);
            } else {
                orderViewHolder.remarkView.setText(remark.toString());
                orderViewHolder.remarkBack.setVisibility(View.VISIBLE);
            }
        }
        // This runs outside the null check, so every bind applies the expansion state, including
        // rows without a map; isSelected gives the state for this position, and
        // innerExpandListener is inherited from the base adapter.
        orderViewHolder.setExpanded(innerExpandListener, isSelected(position));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.trade_hksc_order_wt_item, parent, false);
        return new OrderViewHolder(view);
    }
}

/*
 * Lists order-query rows from the base enum-map adapter and reports taps back to the listener
 * given in the constructor. Each holder remembers the adapter position it was last bound to. Its
 * click handler fetches that row's map with getItemMap and passes the map to OnOrderClickListener.
 * When the listener is null, taps are ignored.
 */
package cn.com.ralvilix.trade.otc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.AccountFieldBinder;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class OtcOrderQueryAdapter extends SelectableEnumMapAdapter {
    /**
     * Set only by the constructor and may be null; the holders read it at click time.
     */
    OnOrderClickListener listener;

    public final class OtcOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Starts at 0 and is overwritten in onBindViewHolder each time the holder is reused, so a
         * tap resolves to the row last bound into this holder.
         */
        private int position;
        private TextView nameView;
        private TextView flagView;
        private TextView dateView;
        private TextView orderSnoView;
        private TextView orderNumView;
        private TextView orderNumTitleView;

        public OtcOrderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            flagView = itemView.findViewById(R.id.flag);
            dateView = itemView.findViewById(R.id.date);
            orderSnoView = itemView.findViewById(R.id.wtxh);
            orderNumView = itemView.findViewById(R.id.wtje);
            orderNumTitleView = itemView.findViewById(R.id.wtjeText);
            // The holder is its own click listener and is registered once, for the whole life of
            // the item view.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (listener != null)
                listener.onOrderClick(getItemMap(position));
        }
    }

    /**
     * A null listener is accepted; clicks are then dropped in onClick.
     */
    public OtcOrderQueryAdapter(OnOrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.trade_otc_order_query_item, parent, false);
        return new OtcOrderViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        final OtcOrderViewHolder holder = (OtcOrderViewHolder)rawHolder;
        final EnumMap<TradeField, Object> data = getItemMap(position);
        // Stored before the null check, so a tap still points at the current row even when its map
        // is null and the views keep older text.
        holder.position = position;
        // The date view gets ORDERDATE with ORDERTIMEE as suffix, so one text view shows both date
        // and time.
        if (data != null) {
            // 绑定名称
            AccountFieldBinder.bind(holder.nameView, data, TradeField.PRDNAME);
            // 绑定标记
            AccountFieldBinder.bind(holder.flagView, data, TradeField.BIZCODE_DESC);
            // 绑定交易时间
            AccountFieldBinder.bindWithSuffix(holder.dateView, data, TradeField.ORDERDATE, TradeField.ORDERTIMEE);
            // 绑定委托序号
            AccountFieldBinder.bind(holder.orderSnoView, data, TradeField.ORDERSNO);
            // 绑定委托数额
            AccountFieldBinder.bind(holder.orderNumView, data, TradeField.ORDERNUMBER);
            // 绑定委托数额标题
            AccountFieldBinder.bind(holder.orderNumTitleView, data, TradeField.ORDERNUMBERTITLE);
        }
    }

    /**
     * Receives the whole field map of the tapped row, not just its position.
     */
    public interface OnOrderClickListener {
        public void onOrderClick(final EnumMap<TradeField, Object> data);
    }
}

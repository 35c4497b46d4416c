/*
 * Shows credit target rows with two extra columns: the STKAVL value and the MARGINRATE_STK value,
 * read from each row's EnumMap through OrderDataParser. The adapter inflates its own item layout
 * and gives each holder the listener inherited from CreditTargetAdapter. The holder lets the base
 * class bind the common fields before filling its two views.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public final class CreditTargetShortAdapter extends CreditTargetAdapter {
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_credit_target_short_item, parent, false);
        // The inherited listener is handed to every holder, so selection handling stays in
        // BaseTargetViewHolder.
        return new CreditTargetShortHolder(itemView, this.listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CreditTargetShortHolder) holder).bind(getItem(position));
    }

    public static final class CreditTargetShortHolder extends BaseTargetViewHolder {
        private final TextView creditLimitView;
        private final TextView marginRateView;

        public CreditTargetShortHolder(View itemView, CreditTargetFragment.OnTargetSelectedListener listener) {
            super(itemView, listener);
            this.creditLimitView = itemView.findViewById(R.id.creditLimit);
            this.marginRateView = itemView.findViewById(R.id.marginRate);
        }

        @Override
        public final void bind(EnumMap<TradeField, Object> dataMap) {
            // The base bind runs first for the shared fields, including when dataMap is null.
            super.bind(dataMap);
            // Clearing both texts on a null map keeps a recycled row from showing values left by
            // an earlier item.
            if (dataMap == null) {
                this.creditLimitView.setText(null);
                this.marginRateView.setText(null);
            } else {
                this.creditLimitView.setText(OrderDataParser.getValueString(dataMap, TradeField.STKAVL));
                this.marginRateView.setText(OrderDataParser.getValueString(dataMap, TradeField.MARGINRATE_STK));
            }
        }
    }
}

/*
 * Concrete CreditTargetAdapter whose rows inflate trade_credit_target_short_item and add a margin
 * rate column to the base holder's code, name and market icon.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.OrderDataParser;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;

public final class ShortTargetAdapter extends CreditTargetAdapter<ShortTargetAdapter.ShortTargetViewHolder> {

    public static final class ShortTargetViewHolder extends CreditTargetAdapter.BaseTargetViewHolder {
        private final TextView marginRateView;

        public ShortTargetViewHolder(View itemView, CreditTargetFragment.OnTargetSelectedListener listener) {
            super(itemView, listener);
            marginRateView = itemView.findViewById(R.id.marginRate);
        }

        @Override
        public final void bind(EnumMap<TradeField, Object> values) {
            // The base bind runs first, so the shared views and click state are set even when
            // values is null.
            super.bind(values);
            if (values == null) {
                marginRateView.setText(null);
                return;
            }

            // Shows the MARGINRATE_FUND field as a string.
            marginRateView.setText(OrderDataParser.getValueString(values, TradeField.MARGINRATE_FUND));
        }
    }

    @Override
    public final ShortTargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.trade_credit_target_short_item, parent, false);
        // Passes the adapter's current listener, so setListener only affects holders created after
        // it is called.
        return new ShortTargetViewHolder(itemView, listener);
    }

    @Override
    public final void onBindViewHolder(ShortTargetViewHolder holder, int position) {
        // getItem returns null when no data is set, and bind then clears the row.
        holder.bind(getItem(position));
    }
}

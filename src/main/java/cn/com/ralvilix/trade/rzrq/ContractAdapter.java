/*
 * Shows one RecyclerView row per entry of contractTypes, pairing each field's description with its
 * value from the values map. Callers assign values directly, and nothing here calls a notify
 * method, so a refresh after changing values is left to the caller. Every row gets the one click
 * listener passed to the constructor.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.EnumMap;

public final class ContractAdapter extends RecyclerView.Adapter {
    /**
     * Field-to-value map read at bind time; while it is null every row shows "--".
     */
    EnumMap<TradeField, Object> values;
    private final TradeField[] contractTypes;
    private View.OnClickListener clickListener;

    public ContractAdapter(View.OnClickListener clickListener, TradeField[] contractTypes) {
        this.clickListener = clickListener;
        this.contractTypes = contractTypes;
    }

    @Override
    public final int getItemCount() {
        // The row count comes from contractTypes, not from values, so a row exists even for a
        // field the map lacks.
        return contractTypes == null ? 0 : contractTypes.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int distinct) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.trade_contract_rc_item, parent, false);
        // The same listener is set on every row; it receives the clicked row view.
        itemView.setOnClickListener(clickListener);
        return new ContractViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContractViewHolder viewHolder = (ContractViewHolder) holder;
        TradeField type = this.contractTypes[position];
        EnumMap<TradeField, Object> contractValues = values;
        // A null map and a missing key both give null, which falls through to the "--"
        // placeholder.
        final Object value = contractValues == null ? null : contractValues.get(type);
        viewHolder.titleView.setText(type.description);
        if (value != null) {
            // Only the YZTRANS_FUNDID value passes through TradeTextUtils.maskIfEnabled; every
            // other value is shown with toString() as is.
            if (type == TradeField.YZTRANS_FUNDID)
                viewHolder.valueView.setText(TradeTextUtils.maskIfEnabled(value.toString()));
            else
                viewHolder.valueView.setText(value.toString());
        }
        else
            viewHolder.valueView.setText("--");
    }

    /**
     * Holds the title and value TextViews, found by id once per inflated row.
     */
    public static final class ContractViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView valueView;

        public ContractViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            valueView = itemView.findViewById(R.id.value);
        }
    }
}

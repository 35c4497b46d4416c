/*
 * Shows a list of stocks with name, code, type, market and date, each row filled from the
 * inherited TradeField item map through AccountFieldBinder. Unlike the grouped adapters, it sets
 * no click handler here.
 */
package cn.com.ralvilix.trade.hksc;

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

public final class TargetModifyAdapter extends SelectableEnumMapAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TargetModifyAdapter.TargetModifyViewHolder viewHolder = (TargetModifyAdapter.TargetModifyViewHolder) holder;
        EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // Rows with no item map bind nothing.
        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.nameText, itemMap, TradeField.NAME);
            AccountFieldBinder.bind(viewHolder.codeText, itemMap, TradeField.CODE);
            // typeText and marketText are bound in a different order from their declaration in the
            // holder; only the field-to-view pairing matters.
            AccountFieldBinder.bind(viewHolder.typeText, itemMap, TradeField.TYPEDESC);
            AccountFieldBinder.bind(viewHolder.marketText, itemMap, TradeField.MARKETDESC);
            AccountFieldBinder.bind(viewHolder.dateText, itemMap, TradeField.DATE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated unattached, as RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.hksc_target_modify_item, parent, false);
        return new TargetModifyAdapter.TargetModifyViewHolder(view);
    }

    /**
     * Static nested, so holders keep no adapter reference; name, code, market, type and date map
     * onto the stk_ views of the row layout.
     */
    public static final class TargetModifyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView codeText;
        TextView marketText;
        TextView typeText;
        TextView dateText;

        public TargetModifyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.stk_name);
            codeText = itemView.findViewById(R.id.stk_code);
            marketText = itemView.findViewById(R.id.stk_market);
            typeText = itemView.findViewById(R.id.stk_type);
            dateText = itemView.findViewById(R.id.stk_data);
        }
    }
}

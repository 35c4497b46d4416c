/*
 * Lists stocks with name, code, two trading-status descriptions, market and update date. Each row
 * is inflated once per holder and then filled from the inherited item map keyed by TradeField,
 * with AccountFieldBinder writing each field into its view.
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

public final class TargetQueryAdapter extends SelectableEnumMapAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TargetQueryViewHolder viewHolder = (TargetQueryViewHolder) holder;
        EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // A position with no map leaves the row unbound.
        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.nameText, itemMap, TradeField.NAME);
            AccountFieldBinder.bind(viewHolder.codeText, itemMap, TradeField.CODE);
            // fullStatusText takes ZSTRDSTATUSDESC and zeroStatusText takes LGTRDSTATUSDESC;
            // swapping these fields would swap the two status columns.
            AccountFieldBinder.bind(viewHolder.fullStatusText, itemMap, TradeField.ZSTRDSTATUSDESC);
            AccountFieldBinder.bind(viewHolder.zeroStatusText, itemMap, TradeField.LGTRDSTATUSDESC);
            AccountFieldBinder.bind(viewHolder.marketText, itemMap, TradeField.MARKETDESC);
            AccountFieldBinder.bind(viewHolder.dateText, itemMap, TradeField.UPDATE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.trade_hksc_target_query_item, parent, false);
        // Inflated unattached; RecyclerView adds the row view itself.
        return new TargetQueryViewHolder(view);
    }

    /**
     * Inner class, so each holder references its adapter instance.
     */
    public final class TargetQueryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView codeText;
        TextView fullStatusText;
        TextView zeroStatusText;
        TextView marketText;
        TextView dateText;

        /**
         * Each findViewById returns null when the inflated layout lacks that id.
         */
        public TargetQueryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            codeText = itemView.findViewById(R.id.code);
            fullStatusText = itemView.findViewById(R.id.fullstatus);
            zeroStatusText = itemView.findViewById(R.id.zerostatus);
            marketText = itemView.findViewById(R.id.market);
            dateText = itemView.findViewById(R.id.date);
        }
    }
}

/*
 * Shows a trading calendar as rows of market, physical date, and business-day and commit-day flag
 * descriptions taken from the inherited TradeField item maps. onCreateViewHolder inflates the row
 * and caches its four views, and onBindViewHolder fills them through AccountFieldBinder.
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

public final class TransactionCalendarAdapter extends SelectableEnumMapAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionCalendarViewHolder viewHolder = (TransactionCalendarViewHolder) holder;
        EnumMap<TradeField, Object> itemMap = getItemMap(position);
        // Positions with no map bind nothing.
        if (itemMap != null) {
            AccountFieldBinder.bind(viewHolder.marketText, itemMap, TradeField.MARKETDESC);
            AccountFieldBinder.bind(viewHolder.dateText, itemMap, TradeField.PHYDATE);
            AccountFieldBinder.bind(viewHolder.businessFlagText, itemMap, TradeField.BUSINESSFLAGDESC);
            AccountFieldBinder.bind(viewHolder.commitFlagText, itemMap, TradeField.COMMITFLAGDESC);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated unattached; RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.trade_hksc_transaction_calendar_item, parent, false);
        return new TransactionCalendarViewHolder(view);
    }

    /**
     * Inner class, holding a reference to its adapter.
     */
    public final class TransactionCalendarViewHolder extends RecyclerView.ViewHolder {
        TextView marketText;
        TextView dateText;
        TextView businessFlagText;
        TextView commitFlagText;

        public TransactionCalendarViewHolder(View itemView) {
            super(itemView);

            marketText = itemView.findViewById(R.id.market);
            dateText = itemView.findViewById(R.id.date);
            // The jyrbs and jsrbs views receive the business-flag and commit-flag descriptions
            // respectively.
            businessFlagText = itemView.findViewById(R.id.jyrbs);
            commitFlagText = itemView.findViewById(R.id.jsrbs);
        }
    }
}

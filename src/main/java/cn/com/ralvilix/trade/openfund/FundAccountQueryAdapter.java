/*
 * Shows fund account query results, using one EnumMap per row that the parent
 * SelectableEnumMapAdapter returns for the position. Four TradeField values are each passed, with
 * their text view, to AccountFieldBinder.bind.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.SelectableEnumMapAdapter;

import java.util.EnumMap;

public final class FundAccountQueryAdapter extends SelectableEnumMapAdapter {
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FundAccountHolder holder = (FundAccountHolder) viewHolder;
        // When there is no map for the position, the views keep whatever text they held before.
        final EnumMap<TradeField, Object> itemData = getItemMap(position);
        if (itemData != null) {
            // Binds in this order: company, account, status, then open date, matching the holder's
            // views.
            cn.com.ralvilix.trade.format.AccountFieldBinder.bind(holder.companyView, itemData, TradeField.DJGSJC);
            cn.com.ralvilix.trade.format.AccountFieldBinder.bind(holder.accountView, itemData, TradeField.TA_ACC);
            cn.com.ralvilix.trade.format.AccountFieldBinder.bind(holder.statusView, itemData, TradeField.ACCSTATUS_DESC);
            cn.com.ralvilix.trade.format.AccountFieldBinder.bind(holder.timeView, itemData, TradeField.OPENDATE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // A single layout serves every row; viewType is ignored.
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_fund_account_query_item, viewGroup, false);
        return new FundAccountHolder(holderView);
    }

    /**
     * Looks up the four text views once, so binding does not search the view tree again.
     */
    public final class FundAccountHolder extends RecyclerView.ViewHolder {
        TextView companyView;
        TextView accountView;
        TextView statusView;
        TextView timeView;

        public FundAccountHolder(View v) {
            super(v);
            companyView = v.findViewById(R.id.company);
            accountView = v.findViewById(R.id.account);
            statusView = v.findViewById(R.id.status);
            timeView = v.findViewById(R.id.time);
        }
    }
}

/*
 * Shows appointment rows from grouped data. onCreateViewHolder inflates the item layout into an
 * AppointmentViewHolder, which looks up its seven text views once. onBindViewHolder turns the
 * group at the position into a map keyed by column name and writes seven named columns into those
 * views. A click on a row passes the same group to the inherited listener, if one is set.
 */
package cn.com.ralvilix.trade.ttl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.HashMap;

public final class AppointmentsAdapter extends GroupedItemsAdapter {

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast works because onCreateViewHolder returns an AppointmentViewHolder for every
        // view type.
        AppointmentViewHolder appointmentViewHolder = (AppointmentViewHolder) holder;
        // Each bindColumnText call below looks up one column key in this map. The keys are the
        // strings that ColumnInfo entries are stored under, so they must match the incoming column
        // names exactly.
        HashMap<String, ColumnInfo> contract = ContractDataUtil.toColumnMap(getGroup(position));
        ContractDataUtil.bindColumnText(appointmentViewHolder.stockNameView, contract, "stkname");
        ContractDataUtil.bindColumnText(appointmentViewHolder.stockCodeView, contract, "stkcode");
        ContractDataUtil.bindColumnText(appointmentViewHolder.dateView, contract, "operdate3");
        ContractDataUtil.bindColumnText(appointmentViewHolder.timeView, contract, "opertime3");
        ContractDataUtil.bindColumnText(appointmentViewHolder.countView, contract, "matchqty2");
        ContractDataUtil.bindColumnText(appointmentViewHolder.moneyView, contract, "matchamt2");
        ContractDataUtil.bindColumnText(appointmentViewHolder.statusView, contract, "~prebooktype");
        // Each bind sets a new click handler, which replaces the one left from the row this holder
        // showed before.
        appointmentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, not when the row is bound, so a
                // listener set after binding is still reached.
                if (AppointmentsAdapter.this.listener != null) {
                    AppointmentsAdapter.this.listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ttl_appointments_item, parent, false);
        return new AppointmentViewHolder(v);
    }

    /**
     * Caches the row's views so that each rebind of a recycled holder does not call findViewById
     * again.
     */
    public final class AppointmentViewHolder extends RecyclerView.ViewHolder {
        TextView stockNameView, stockCodeView, dateView, timeView, countView, moneyView, statusView;

        public AppointmentViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.prdname);
            stockCodeView = itemView.findViewById(R.id.prdcode);
            dateView = itemView.findViewById(R.id.date);
            timeView = itemView.findViewById(R.id.time);
            countView = itemView.findViewById(R.id.count);
            moneyView = itemView.findViewById(R.id.money);
            statusView = itemView.findViewById(R.id.status);
        }
    }
}

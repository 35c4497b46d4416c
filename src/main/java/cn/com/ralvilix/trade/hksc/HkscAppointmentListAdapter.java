/*
 * Displays each grouped row of a HKSC appointment query as three text columns (apply date, account
 * number and type description). Each bind builds a column map from the row's group, using the keys
 * declared in AppointmentField, and writes the matching values into a recycled
 * AppointmentViewHolder. A tap on an item hands that row's group to the adapter's listener, if one
 * is set.
 */
package cn.com.ralvilix.trade.hksc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Map;

public final class HkscAppointmentListAdapter extends GroupedItemsAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView adds item views to the
        // parent itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_hksc_queryright_listitem, parent, false);
        return new AppointmentViewHolder(v);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppointmentViewHolder vh = (AppointmentViewHolder) holder;
        // The key order comes from AppointmentField's declaration order; only these three keys are
        // looked up for the row.
        Map<String, ColumnInfo> data = ContractDataUtil.buildColumnMap(getGroup(position), AppointmentField.keys());
        ContractDataUtil.bindColumnText(vh.applyDateView, data, AppointmentField.APPLYDATE.fieldKey);
        ContractDataUtil.bindColumnText(vh.accountNoView, data, AppointmentField.ACCOUNTNO.fieldKey);
        ContractDataUtil.bindColumnText(vh.typeDescView, data, AppointmentField.TYPEDESC.fieldKey);
        // Rapid repeat taps go through ThrottledClickListener; a null listener makes a tap do
        // nothing.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }


    public static final class AppointmentViewHolder extends RecyclerView.ViewHolder {
        TextView applyDateView;
        TextView accountNoView;
        TextView typeDescView;

        public AppointmentViewHolder(View view) {
            super(view);
            applyDateView = view.findViewById(R.id.applyDate);
            accountNoView = view.findViewById(R.id.accountNo);
            typeDescView = view.findViewById(R.id.typeDesc);
        }
    }


    /**
     * Maps each displayed column to the data field key it is read from. A new column needs an enum
     * constant, a view in the holder and a bindColumnText call.
     */
    public enum AppointmentField {
        APPLYDATE("appt_date"),
        ACCOUNTNO("trdacct"),
        TYPEDESC("~open_flag");

        String fieldKey;

        AppointmentField(String attrName) {
            fieldKey = attrName;
        }

        /**
         * Returns the field keys in declaration order, for example {"appt_date", "trdacct",
         * "~open_flag"}.
         */
        public static String[] keys() {
            String[] keys = new String[values().length];
            int idx = 0;
            for (HkscAppointmentListAdapter.AppointmentField field : values()) {
                keys[idx++] = field.fieldKey;
            }
            return keys;
        }
    }
}

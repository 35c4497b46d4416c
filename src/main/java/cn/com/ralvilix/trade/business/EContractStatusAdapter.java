/*
 * Shows e-contract status rows, one per group of ColumnInfo supplied by GroupedItemsAdapter.
 * EContractField pairs each of the four displayed fields with its column key. getKeys passes those
 * keys to buildColumnMap, so only those columns are looked up. Tapping a row hands the whole group
 * to the inherited listener through a throttled click handler.
 */
package cn.com.ralvilix.trade.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Map;

public final class EContractStatusAdapter extends GroupedItemsAdapter {

    public enum EContractField {
        OFCODE("ofcode"),
        OFNAME("ofname"),
        STATUSDESC("qsstatus"),
        DATE("qsdate");

        /**
         * The column name looked up in the row data. OFCODE's key is also read by the host
         * activity to pick the page to open.
         */
        String key;
        EContractField(String key) {
            this.key = key;
        }

        /**
         * Builds a new array on every call, in declaration order: {"ofcode", "ofname", "qsstatus",
         * "qsdate"}.
         */
        public static String[] getKeys() {
            final EContractField[] values = EContractField.values();
            final String[] keys = new String[values.length];
            int i = 0;
            for (EContractField value : values) {
                keys[i] = value.key;
                i++;
            }
            return keys;
        }
    }

    public static final class EContractViewHolder extends RecyclerView.ViewHolder {
        TextView ofNameView;
        TextView ofCodeView;
        TextView statusView;
        TextView dateView;

        public EContractViewHolder(View itemView) {
            super(itemView);
            ofNameView = itemView.findViewById(R.id.ofName);
            ofCodeView = itemView.findViewById(R.id.ofCode);
            statusView = itemView.findViewById(R.id.status);
            dateView = itemView.findViewById(R.id.date);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder x, final int position) {
        final EContractViewHolder holder = (EContractViewHolder) x;
        // getGroup(position) returns the raw column list for this row. Only the columns named by
        // getKeys are gathered into the map.
        final Map<String, ColumnInfo> items = ContractDataUtil.buildColumnMap(getGroup(position), EContractField.getKeys());

        ContractDataUtil.bindColumnText(holder.ofNameView, items, EContractField.OFNAME.key);
        ContractDataUtil.bindColumnText(holder.ofCodeView, items, EContractField.OFCODE.key);
        ContractDataUtil.bindColumnText(holder.statusView, items, EContractField.STATUSDESC.key);
        ContractDataUtil.bindColumnText(holder.dateView, items, EContractField.DATE.key);

        // A new click handler is set on each bind and replaces the old one on a recycled view. The
        // position captured here is the one used when the click fires.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                // If no listener is set, taps on the row do nothing.
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_econtractstatus_listitem, parent, false);
        return new EContractViewHolder(view);
    }

}

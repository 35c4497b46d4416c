/*
 * Shows grouped query results as list rows with business name, date, serial number and money
 * columns. It follows the same flow as the other grouped adapters in this package: the row is
 * inflated once per view holder, and each bind builds a column map for the group at that position
 * from PortfolioCostField keys. The bind then fills the four text views and sets a click handler
 * that passes the group to the inherited listener when one is set.
 */
package cn.com.ralvilix.trade.hksc;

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

public final class PortfolioCostAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PortfolioCostAdapter.PortfolioCostViewHolder viewHolder = (PortfolioCostAdapter.PortfolioCostViewHolder) holder;
        // Only the four keys PortfolioCostField lists are taken from the group, so a new column
        // needs both an enum constant and a bind call.
        Map<String, ColumnInfo> itemMap = ContractDataUtil.buildColumnMap(getGroup(position), PortfolioCostAdapter.PortfolioCostField.getFieldNames());

        ContractDataUtil.bindColumnText(viewHolder.bizNameText, itemMap, PortfolioCostAdapter.PortfolioCostField.BIZNAME.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.bizDateText, itemMap, PortfolioCostAdapter.PortfolioCostField.BIZDATE.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.snoText, itemMap, PortfolioCostAdapter.PortfolioCostField.SNO.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.moneyText, itemMap, PortfolioCostAdapter.PortfolioCostField.MONEY.fieldName);

        // Replaced on each bind so a recycled row does not keep the handler of its previous
        // position.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated without attaching, since RecyclerView adds the row to the list itself.
        View view = inflater.inflate(R.layout.trade_hksc_portfoliocost_listitem, parent, false);
        return new PortfolioCostAdapter.PortfolioCostViewHolder(view);
    }

    public static final class PortfolioCostViewHolder extends RecyclerView.ViewHolder {
        TextView bizNameText;
        TextView bizDateText;
        TextView snoText;

        TextView moneyText;

        public PortfolioCostViewHolder(View itemView) {
            super(itemView);
            bizNameText = itemView.findViewById(R.id.bizName);
            bizDateText = itemView.findViewById(R.id.bizDate);
            snoText = itemView.findViewById(R.id.sno);
            moneyText = itemView.findViewById(R.id.money);
        }
    }

    /**
     * Keys are passed to the column lookup verbatim, including any leading punctuation.
     */
    public enum PortfolioCostField {
        BIZNAME("~debtsid"),//业务名称
        BIZDATE("qsdate"),
        SNO("sno"),
        MONEY("combinfee_rmb");

        String fieldName;

        PortfolioCostField(String fieldName) {
            this.fieldName = fieldName;
        }

        /**
         * Returns the keys in declaration order: the BIZNAME key, then qsdate, sno and
         * combinfee_rmb.
         */
        public static String[] getFieldNames() {
            String[] values = new String[values().length];
            int i = 0;
            for (PortfolioCostField field : values()) {
                values[i] = field.fieldName;
                i++;
            }
            return values;
        }
    }
}

/*
 * Shows each grouped row of a HKSC statement query as seven text columns: business name, business
 * date, stock name, stock code, and three match columns (price, quantity and fund effect).
 * onBindViewHolder builds a column map for the row's group from StatementField's keys. It then
 * copies each value into the matching view of a recycled StatementViewHolder. A tap hands the
 * group to the adapter's listener. The flow is the same as in the appointment list adapter, with a
 * different layout and field set.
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

public final class StatementListAdapter2 extends GroupedItemsAdapter {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_hksc_statement_listitem, parent, false);
        return new StatementViewHolder(v);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StatementViewHolder vh = (StatementViewHolder) holder;
        // The map is limited to the seven keys from StatementField.keys(), so a field the row has
        // that is not listed there is never displayed.
        Map<String, ColumnInfo> data = ContractDataUtil.buildColumnMap(getGroup(position), StatementField.keys());
        ContractDataUtil.bindColumnText(vh.bizNameView, data, StatementField.BIZNAME.fieldKey);
        ContractDataUtil.bindColumnText(vh.bizDateView, data, StatementField.BIZDATE.fieldKey);
        ContractDataUtil.bindColumnText(vh.stockNameView, data, StatementField.STOCKNAME.fieldKey);
        ContractDataUtil.bindColumnText(vh.stockCodeView, data, StatementField.STOCKCODE.fieldKey);
        // The cjjg, cjsl and cjje views take the matchprice, matchqty and fundeffect fields, as
        // the enum below pairs them.
        ContractDataUtil.bindColumnText(vh.cjjgView, data, StatementField.CJJG.fieldKey);
        ContractDataUtil.bindColumnText(vh.cjslView, data, StatementField.CJSL.fieldKey);
        ContractDataUtil.bindColumnText(vh.cjjeView, data, StatementField.CJJE.fieldKey);
        // Each bind replaces the item's click listener, so a recycled view reports the group of
        // the position it was last bound to.
        vh.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }


    /**
     * Holds the seven TextViews looked up once per inflated item. The order of the findViewById
     * calls does not matter because each call sets its own field.
     */
    public static final class StatementViewHolder extends RecyclerView.ViewHolder {
        TextView bizNameView;
        TextView bizDateView;
        TextView stockNameView;
        TextView stockCodeView;
        TextView cjjgView;
        TextView cjslView;
        TextView cjjeView;

        public StatementViewHolder(View view) {
            super(view);
            bizNameView = view.findViewById(R.id.bizName);
            bizDateView = view.findViewById(R.id.bizDate);
            stockCodeView = view.findViewById(R.id.stockCode);
            stockNameView = view.findViewById(R.id.stockName);
            cjjgView = view.findViewById(R.id.cjjg);
            cjslView = view.findViewById(R.id.cjsl);
            cjjeView = view.findViewById(R.id.cjje);
        }
    }


    /**
     * Pairs each statement column with the data key it is read from. Adding a column means adding
     * a constant here, a view in the holder and a bind line.
     */
    public enum StatementField {
        BIZNAME("digestname"),
        BIZDATE("bizdate"),
        STOCKNAME("stkname"),
        STOCKCODE("stkcode"),
        CJJG("matchprice"),
        CJSL("matchqty"),
        CJJE("fundeffect");

        String fieldKey;

        StatementField(String attrName) {
            fieldKey = attrName;
        }

        /**
         * Collects the field keys in declaration order: digestname, bizdate, stkname, stkcode,
         * matchprice, matchqty, fundeffect.
         */
        public static String[] keys() {
            String[] keys = new String[values().length];
            int idx = 0;
            for (StatementField field : values()) {
                keys[idx++] = field.fieldKey;
            }
            return keys;
        }
    }
}

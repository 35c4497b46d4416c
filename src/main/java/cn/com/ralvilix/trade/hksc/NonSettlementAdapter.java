/*
 * Shows grouped query results as list rows, one row per group, with order date, stock name, stock
 * code, match price and match quantity columns. onCreateViewHolder inflates the row layout and
 * caches its text views in NonSettlementViewHolder. onBindViewHolder takes the group for the
 * position and maps it by the column keys from NonSettlementField. It then writes each column into
 * its view and installs a click handler that hands the group to the inherited listener.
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

public final class NonSettlementAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NonSettlementAdapter.NonSettlementViewHolder viewHolder = (NonSettlementAdapter.NonSettlementViewHolder) holder;
        // The map is keyed by the strings getFieldNames returns, so each bind call below must look
        // up a key with the same fieldName.
        Map<String, ColumnInfo> itemMap = ContractDataUtil.buildColumnMap(getGroup(position), NonSettlementAdapter.NonSettlementField.getFieldNames());

        ContractDataUtil.bindColumnText(viewHolder.orderDateText, itemMap, NonSettlementAdapter.NonSettlementField.ORDERDATE.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.stockNameText, itemMap, NonSettlementAdapter.NonSettlementField.STOCKNAME.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.stockCodeText, itemMap, NonSettlementAdapter.NonSettlementField.STOCKCODE.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.matchPriceText, itemMap, NonSettlementAdapter.NonSettlementField.CJJG.fieldName);
        ContractDataUtil.bindColumnText(viewHolder.matchQtyText, itemMap, NonSettlementAdapter.NonSettlementField.CJSL.fieldName);

        // A new handler is set on every bind, replacing the one the recycled row view carried
        // before.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // When no listener is set, row clicks do nothing.
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the root's layout params be resolved.
        View view = inflater.inflate(R.layout.trade_hksc_nonsettlement_listitem, parent, false);
        return new NonSettlementAdapter.NonSettlementViewHolder(view);
    }

    public static final class NonSettlementViewHolder extends RecyclerView.ViewHolder {

        TextView orderDateText;
        TextView stockNameText;
        TextView stockCodeText;

        TextView matchPriceText;

        TextView matchQtyText;

        public NonSettlementViewHolder(View itemView) {
            super(itemView);
            orderDateText = itemView.findViewById(R.id.orderDate);
            stockNameText = itemView.findViewById(R.id.stockName);
            stockCodeText = itemView.findViewById(R.id.stockCode);
            matchPriceText = itemView.findViewById(R.id.cjjg);
            matchQtyText = itemView.findViewById(R.id.cjsl);
        }
    }

    /**
     * Each constant ties a column to the key it has in the returned data.
     */
    public enum NonSettlementField {
        ORDERDATE("orderdate"),//订单日期
        STOCKNAME("stkname"),//股票名称
        STOCKCODE("stkcode"),//股票代码
        CJJG("matchprice"),//成交价格
        CJSL("matchqty");//成交数量

        String fieldName;

        NonSettlementField(String fieldName) {
            this.fieldName = fieldName;
        }

        /**
         * Copies the keys in declaration order, giving orderdate, stkname, stkcode, matchprice,
         * matchqty; a fresh array is built on each call, so each bind allocates one.
         */
        public static String[] getFieldNames() {
            String[] values = new String[values().length];
            int i = 0;
            for (NonSettlementField field : values()) {
                values[i] = field.fieldName;
                i++;
            }
            return values;
        }
    }
}

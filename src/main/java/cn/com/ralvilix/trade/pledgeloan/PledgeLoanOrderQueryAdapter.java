/*
 * Lists pledge-loan order query results, one row per group from GroupedItemsAdapter. For each row
 * it builds a key-to-column map limited to the keys in OrderQueryField. From that map it fills the
 * name, code, market, order type, date, quantity and amount. A tapped row's group is reported to
 * the listener given to the constructor. OrderQueryField is the single list of result column keys
 * the adapter reads.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Map;

public final class PledgeLoanOrderQueryAdapter extends GroupedItemsAdapter {
    /**
     * May be null, in which case taps on rows are ignored.
     */
    GroupedItemsAdapter.OnGroupSelectListener itemClickListener;

    public PledgeLoanOrderQueryAdapter(GroupedItemsAdapter.OnGroupSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderQueryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_order_query_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderQueryViewHolder viewHolder = (OrderQueryViewHolder) holder;
        // Only columns whose keys appear in OrderQueryField.getKeys() are mapped, so a new
        // displayed column needs an enum entry as well as a bind call here.
        Map<String, ColumnInfo> fieldsData = ContractDataUtil.buildColumnMap(getGroup(position), OrderQueryField.getKeys());
        ContractDataUtil.bindColumnText(viewHolder.stockNameView, fieldsData, OrderQueryField.STOCKNAME.key);
        viewHolder.codeMarketView.setStockCode(ContractDataUtil.getColumnValue(fieldsData, OrderQueryField.STOCKCODE.key));
        ContractDataUtil.bindColumnText(viewHolder.orderTypeView, fieldsData, OrderQueryField.ORDERTYPE.key);
        ContractDataUtil.bindColumnText(viewHolder.orderDateView, fieldsData, OrderQueryField.ORDERDATE.key);
        ContractDataUtil.bindColumnText(viewHolder.orderQtyView, fieldsData, OrderQueryField.ORDERQTY.key);
        ContractDataUtil.bindColumnText(viewHolder.orderAmtView, fieldsData, OrderQueryField.ORDERAMT.key);
        // The market is read straight from the map rather than through ContractDataUtil, and the
        // view gets null when the column is absent.
        ColumnInfo marketInfo = fieldsData.get(OrderQueryField.MARKET.key);
        viewHolder.codeMarketView.setMarket(marketInfo != null ? marketInfo.columnValue : null);
        // Each bind sets a new listener that replaces the one left by the view's previous
        // position. It captures this bind's position and looks the group up again only when the
        // click is dispatched.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    public static final class OrderQueryViewHolder extends RecyclerView.ViewHolder {
        StockCodeMarketView codeMarketView;
        TextView orderAmtView;
        TextView orderDateView;
        TextView orderQtyView;
        TextView orderTypeView;
        TextView stockNameView;

        public OrderQueryViewHolder(View itemView) {
            super(itemView);
            this.codeMarketView = (StockCodeMarketView) itemView.findViewById(R.id.codeMarket);
            this.stockNameView = (TextView) itemView.findViewById(R.id.stockName);
            this.orderTypeView = (TextView) itemView.findViewById(R.id.orderType);
            this.orderDateView = (TextView) itemView.findViewById(R.id.orderDate);
            this.orderQtyView = (TextView) itemView.findViewById(R.id.orderQty);
            this.orderAmtView = (TextView) itemView.findViewById(R.id.orderAmt);
        }
    }

    public enum OrderQueryField {
        STOCKNAME("secname"),
        STOCKCODE("stkcode"),
        TRDMKTCODE("trdmktcode"),
        ORDERTYPE("~inbuordertype"),
        ORDERDATE("orderdate"),
        ORDERQTY("orderqty"),
        ORDERAMT("orderamt"),
        MARKET("market");

        /**
         * The column name as it appears in the query result, e.g. "stkcode" for STOCKCODE.
         */
        String key;

        private OrderQueryField(String key) {
            this.key = key;
        }

        /**
         * Returns one key per constant in declaration order, so the array has eight entries
         * starting with "secname". TRDMKTCODE's key is included even though onBindViewHolder binds
         * nothing from it.
         */
        public static String[] getKeys() {
            String[] keys = new String[OrderQueryField.values().length];
            int i = 0;
            for (OrderQueryField field : OrderQueryField.values()) {
                keys[i] = field.key;
                i++;
            }
            return keys;
        }
    }
}

/*
 * Binds grouped order-query rows. For each row it builds a column map from the row's group for a
 * fixed list of order fields. ContractDataUtil then fills the name, business-type flag, date plus
 * time, order amount, order number and their labels. A tap reports the bound row index to the
 * listener, which resolves the order itself.
 */
package cn.com.ralvilix.trade.otc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.Map;

public final class OrderQueryAdapter extends GroupedItemsAdapter {
    /**
     * May stay null; taps are then dropped.
     */
    OnOrderClickListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) viewHolder;
        // Kept for onClick, which passes this index back to the listener.
        orderViewHolder.position = position;
        // Only the keys listed here are looked up in the group, so any new bound field must also
        // be added to this array.
        Map<String, ColumnInfo> columns = ContractDataUtil.buildColumnMap(getGroup(position), new String[]{TradeField.PRDNAME.key, TradeField.ORDERSNO.key, TradeField.ORDERDATE.key, TradeField.ORDERTIMEE.key, TradeField.ORDERNUMBER.key, TradeField.BIZCODE_DESC.key, TradeField.ORDERNUMBERTITLE.key});
        ContractDataUtil.bindColumnText(orderViewHolder.nameView, columns, TradeField.PRDNAME.key);
        ContractDataUtil.bindColumnText(orderViewHolder.flagView, columns, TradeField.BIZCODE_DESC.key);
        // Date and time share one view, with the time column joined after the date.
        ContractDataUtil.bindColumnsWithSuffix(orderViewHolder.dateView, columns, TradeField.ORDERDATE.key, TradeField.ORDERTIMEE.key);
        ContractDataUtil.bindColumnText(orderViewHolder.amountView, columns, TradeField.ORDERNUMBER.key);
        ContractDataUtil.bindColumnText(orderViewHolder.amountTextView, columns, TradeField.ORDERNUMBERTITLE.key);
        ContractDataUtil.bindColumnText(orderViewHolder.orderNoView, columns, TradeField.ORDERSNO.key);
        TextView orderNoTextView = orderViewHolder.orderNoTextView;
        // The layout may lack the order-number label view; in that case the label step is skipped.
        if (orderNoTextView == null) {
            return;
        }
        // The label shows the column title of the order number, or "--" if none
        ColumnInfo columnInfo = columns.get(TradeField.ORDERSNO.key);
        String title = "";
        if (columnInfo != null) {
            title = columnInfo.columnName;
        }
        // For example, if there is no column info or the column name is empty, title stays empty
        // and the label reads "--".
        if (title == null || title.length() <= 0) {
            title = "--";
        }
        orderNoTextView.setText(title);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trade_otc_order_query_item, viewGroup, false));
    }

    public interface OnOrderClickListener {
        void onItemClick(int position);
    }

    public final class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView amountTextView;
        TextView amountView;
        TextView dateView;
        TextView flagView;
        TextView nameView;
        TextView orderNoTextView;
        TextView orderNoView;
        /**
         * Row index from the last bind.
         */
        int position;

        public OrderViewHolder(View view) {
            super(view);
            this.itemView.setOnClickListener(this);
            this.nameView = (TextView) this.itemView.findViewById(R.id.name);
            this.flagView = (TextView) this.itemView.findViewById(R.id.flag);
            this.dateView = (TextView) this.itemView.findViewById(R.id.date);
            this.orderNoView = (TextView) this.itemView.findViewById(R.id.wtxh);
            this.amountView = (TextView) this.itemView.findViewById(R.id.wtje);
            this.orderNoTextView = (TextView) this.itemView.findViewById(R.id.wtxhText);
            this.amountTextView = (TextView) this.itemView.findViewById(R.id.wtjeText);
        }

        @Override
        public final void onClick(View view) {
            if (OrderQueryAdapter.this.listener != null) {
                OrderQueryAdapter.this.listener.onItemClick(this.position);
            }
        }
    }
}

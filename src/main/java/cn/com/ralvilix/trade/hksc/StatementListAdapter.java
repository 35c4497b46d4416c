/*
 * Binds statement rows in a RecyclerView from grouped column data. For each position it builds a
 * label-to-ColumnInfo map from that position's group via ContractDataUtil and writes seven columns
 * into text views. StatementColumn supplies both the labels to look up and the label for each
 * view, so a new column needs an enum constant, a holder view and a bind line. Tapping a row hands
 * that row's group to the inherited listener, if one is set.
 */
package cn.com.ralvilix.trade.hksc;

import android.content.Context;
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

public final class StatementListAdapter extends GroupedItemsAdapter {
    /**
     * Each constant pairs a row view with the column label it reads from the group data.
     */
    public enum StatementColumn {
        BIZNAME("digestname"),
        BIZDATE("orderdate"),
        STOCKNAME("stkname"),
        STOCKCODE("stkcode"),
        CJJG("matchprice"),
        CJSL("matchqty"),
        CJJE("fundeffect");

        String label;

        StatementColumn(String label) {
            this.label = label;
        }

        /**
         * Builds a new array on each call, in declaration order: index 0 is "digestname" and index
         * 6 is "fundeffect".
         */
        public static String[] allLabels() {
            final String[] labels = new String[values().length];
            int i = 0;
            for (StatementColumn column : values()) {
                labels[i++] = column.label;
            }
            return labels;
        }
    }

    /**
     * Looks up the seven text views once when the row is inflated.
     */
    public static final class StatementListViewHolder extends RecyclerView.ViewHolder {
        TextView bizNameView;
        TextView bizDateView;
        TextView stockNameView;
        TextView stockCodeView;
        TextView priceView;
        TextView qtyView;
        TextView amountView;

        public StatementListViewHolder(View root) {
            super(root);
            bizNameView = root.findViewById(R.id.bizName);
            bizDateView = root.findViewById(R.id.bizDate);
            stockNameView = root.findViewById(R.id.stockName);
            stockCodeView = root.findViewById(R.id.stockCode);
            priceView = root.findViewById(R.id.cjjg);
            qtyView = root.findViewById(R.id.cjsl);
            amountView = root.findViewById(R.id.cjje);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final View itemView =
                LayoutInflater.from(context).inflate(R.layout.trade_hksc_statement_listitem,
                        parent,
                        false);
        return new StatementListViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StatementListViewHolder viewHolder = (StatementListViewHolder) holder;

        // Rebuilt on every bind from getGroup(position), limited to the StatementColumn labels.
        final Map<String, ColumnInfo> columnInfoMap = ContractDataUtil.buildColumnMap(getGroup(position), StatementColumn.allLabels());
        ContractDataUtil.bindColumnText(viewHolder.bizNameView, columnInfoMap, StatementColumn.BIZNAME.label);
        ContractDataUtil.bindColumnText(viewHolder.bizDateView, columnInfoMap, StatementColumn.BIZDATE.label);
        ContractDataUtil.bindColumnText(viewHolder.stockNameView, columnInfoMap, StatementColumn.STOCKNAME.label);
        ContractDataUtil.bindColumnText(viewHolder.stockCodeView, columnInfoMap, StatementColumn.STOCKCODE.label);
        ContractDataUtil.bindColumnText(viewHolder.priceView, columnInfoMap, StatementColumn.CJJG.label);
        ContractDataUtil.bindColumnText(viewHolder.qtyView, columnInfoMap, StatementColumn.CJSL.label);
        ContractDataUtil.bindColumnText(viewHolder.amountView, columnInfoMap, StatementColumn.CJJE.label);

        // A new listener is set on each bind and replaces the one left from the row's previous
        // position; it fetches the group again at click time and does nothing while listener is
        // null.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }
}

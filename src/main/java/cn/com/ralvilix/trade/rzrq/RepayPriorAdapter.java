/*
 * Lists repayment-priority rows, where each group from GroupedItemsAdapter is one row's list of
 * ColumnInfo. On bind, the group is turned into a map keyed by the RepayPriorColumn keys. The map
 * fills the name, code, market, direction, end date and priority views. Each row has two click
 * targets, both throttled and both handing over the group's full column list. The set button goes
 * to repayPriorListener.onItemSelected, and the whole row goes to the inherited listener's
 * onItemsSelected.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Map;

public final class RepayPriorAdapter extends GroupedItemsAdapter {
    public interface RepayPriorItemListener {
        void onItemSelected(ArrayList<ColumnInfo> itemColumns);
    }

    /**
     * May be null; the click handler checks it before each call.
     */
    RepayPriorItemListener repayPriorListener;

    public RepayPriorAdapter(RepayPriorItemListener repayPriorListener) {
        this.repayPriorListener = repayPriorListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rzrq_repayprior_item, parent, false);
        return new RepayPriorHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RepayPriorHolder itemHolder = (RepayPriorHolder) holder;

        // Builds the column lookup from this row's group, using the six keys from
        // RepayPriorColumn.keys(), for all the bindings below.
        final Map<String, ColumnInfo> columns = ContractDataUtil.buildColumnMap(this.getGroup(position), RepayPriorColumn.keys());
        ContractDataUtil.bindColumnText(itemHolder.stockNameView, columns, RepayPriorColumn.STKNAME.key);
        itemHolder.codeMarketView.setStockCode(ContractDataUtil.getColumnValue(columns, RepayPriorColumn.STKCODE.key));

        ContractDataUtil.bindColumnText(itemHolder.directionView, columns, RepayPriorColumn.DIRECTION.key);
        ContractDataUtil.bindColumnText(itemHolder.endDateView, columns, RepayPriorColumn.ENDDATE.key);
        ContractDataUtil.bindColumnText(itemHolder.priorView, columns, RepayPriorColumn.PRIOR.key);

        // The market is read directly from the map instead of through bindColumnText, so a missing
        // market column sets a null market.
        ColumnInfo column = columns.get(RepayPriorColumn.MARKET.key);
        itemHolder.codeMarketView.setMarket(column != null ? column.columnValue : null);

        // A new listener is attached on every bind and replaces the one a recycled view had. The
        // group is fetched at click time for the position captured here.
        itemHolder.setButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (RepayPriorAdapter.this.repayPriorListener != null)
                    RepayPriorAdapter.this.repayPriorListener.onItemSelected(RepayPriorAdapter.this.getGroup(position));
            }
        });

        // Uses the listener inherited from GroupedItemsAdapter, separate from repayPriorListener.
        itemHolder.itemLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (RepayPriorAdapter.this.listener != null)
                    RepayPriorAdapter.this.listener.onItemsSelected(RepayPriorAdapter.this.getGroup(position));
            }
        });
    }

    /**
     * Caches the row's views once at creation so binding does no lookups.
     */
    public static final class RepayPriorHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        StockCodeMarketView codeMarketView;
        TextView stockNameView;
        TextView directionView;
        TextView endDateView;
        TextView priorView;
        LinearLayout setButton;

        public RepayPriorHolder(View itemView) {
            super(itemView);

            this.itemLayout = itemView.findViewById(R.id.item);
            this.codeMarketView = itemView.findViewById(R.id.codeMarket);
            this.stockNameView = itemView.findViewById(R.id.stockName);
            this.directionView = itemView.findViewById(R.id.direction);
            this.endDateView = itemView.findViewById(R.id.endDate);
            this.priorView = itemView.findViewById(R.id.prior);
            this.setButton = itemView.findViewById(R.id.setBtn);
        }
    }

    /**
     * Each constant's key is the column key used to find that value in a row's ColumnInfo data.
     */
    public enum RepayPriorColumn {
        STKNAME("stkname"),
        STKCODE("stkcode"),
        MARKET("market"),

        DIRECTION("~creditdirect"),
        ENDDATE("enddate1"),
        PRIOR("prior");

        String key;

        RepayPriorColumn(String key) {
            this.key = key;
        }

        /**
         * Returns the keys in declaration order: six entries, from "stkname" first to "prior"
         * last.
         */
        public static String[] keys() {
            String[] keys = new String[values().length];
            int i = 0;

            RepayPriorColumn[] columns;
            int count = (columns = values()).length;

            for (int index = 0; index < count; ++index) {
                RepayPriorColumn column = columns[index];
                keys[i++] = column.key;
            }

            return keys;
        }
    }
}

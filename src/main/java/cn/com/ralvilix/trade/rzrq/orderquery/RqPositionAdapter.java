/*
 * Shows position rows in a RecyclerView. Each group of columns from the base adapter is turned
 * into a map keyed by the PositionField keys and bound into a PositionHolder. Tapping a row passes
 * its group to the base adapter's listener through a ThrottledClickListener.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.util.MarketMarkHelper;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Map;

public final class RqPositionAdapter extends GroupedItemsAdapter {

    /**
     * 融券头寸查询使用
     */
    public enum PositionField {

        /**
         * Each constant carries the server column key it reads; keys() hands them to
         * ContractDataUtil.
         */
        STOCKCODE("stkcode"),
        STOCKNAME("stkname"),
        RQPOSITIONQTY("stktotal"),
        RQPOSITIONTYPE("~positype"),
        MARKET("market");
        ;
        String key;

        PositionField(String key) {
            this.key = key;
        }

        /**
         * Builds a fresh array on every call in declaration order, so STOCKCODE's key comes first
         * and MARKET's last.
         */
        public static String[] keys() {
            String[] keys = new String[values().length];
             int i = 0;
            for (PositionField field : values()) {
                keys[i++] = field.key;
            }
            return keys;
        }
    }

    /**
     * Every row uses the single rq_position_item layout, whatever viewType is.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new PositionHolder(inflater.inflate(R.layout.rq_position_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, final int position) {
        final PositionHolder holder = (PositionHolder) recyclerViewHolder;
        // The map is rebuilt from the group on every bind, restricted to the five PositionField
        // keys.
        Map<String, ColumnInfo> fieldMap = ContractDataUtil.buildColumnMap(getGroup(position), PositionField.keys());
        ContractDataUtil.bindColumnText(holder.stockNameTv, fieldMap, PositionField.STOCKNAME.key);
        ContractDataUtil.bindColumnText(holder.stockCodeTv, fieldMap, PositionField.STOCKCODE.key);
        ContractDataUtil.bindColumnText(holder.rqPositionQtyTv, fieldMap, PositionField.RQPOSITIONQTY.key);
        ContractDataUtil.bindColumnText(holder.rqPositionTypeTv, fieldMap, PositionField.RQPOSITIONTYPE.key);
        // The market icon is set only when a market column is present, so a row without one leaves
        // the icon as the reused holder had it.
        ColumnInfo column = fieldMap.get(PositionField.MARKET.key);
        if (column != null)
            MarketMarkHelper.applyMarketMark(holder.marketTypeIcon, column.columnValue);

        // A new listener replaces the previous one on each bind. It uses the position captured at
        // bind time and sends nothing when no listener is set.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    /**
     * Holds the row views; the market image is found under R.id.marketTypeTv.
     */
    public static final class PositionHolder extends RecyclerView.ViewHolder {

        TextView stockNameTv, stockCodeTv, rqPositionQtyTv, rqPositionTypeTv;
        ImageView marketTypeIcon;

        public PositionHolder(View itemView) {
            super(itemView);
            stockNameTv = (TextView) itemView.findViewById(R.id.stkNameTv);
            stockCodeTv = (TextView) itemView.findViewById(R.id.stkCodeTv);
            marketTypeIcon = itemView.findViewById(R.id.marketTypeTv);
            rqPositionQtyTv = (TextView) itemView.findViewById(R.id.rqPositionQtyTv);
            rqPositionTypeTv = (TextView) itemView.findViewById(R.id.rqPositionTypeTv);
        }

    }
}

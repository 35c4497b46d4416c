/*
 * Lists entries where each row is a group of ColumnInfo columns. onBindViewHolder turns the
 * position's group into a map keyed by column key and fills code, market, name, digest, date,
 * price, quantity and fund effect from it, with the row layout taken from jgd_list_item. A tap
 * sends the whole group to the listener inherited from GroupedItemsAdapter, which JGDQueryFragment
 * assigns.
 */
package cn.com.ralvilix.trade.orderquery;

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
import cn.com.ralvilix.widget.StockCodeMarketView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public final class JgdQueryAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        JgdQueryHolder holder = (JgdQueryHolder) viewHolder;
        // The list is final so the click listener created below can capture this position's group.
        final ArrayList<ColumnInfo> list = getGroup(position);
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(list);
        holder.stockCodeView.setStockCode(ContractDataUtil.getColumnValue(map, TradeField.CODE.key));

        holder.stockCodeView.setMarket(ContractDataUtil.getColumnValue(map, TradeField.MARKET.key));
        ContractDataUtil.bindColumnText(holder.stockNameView, map, TradeField.NAME.key);
        ContractDataUtil.bindColumnText(holder.digestView, map, TradeField.DIGESTNAME.key);

        // The date always comes from BIZDATE3, with no fallback to any other date column.
        ContractDataUtil.bindColumnText(holder.dateView, map, TradeField.BIZDATE3.key);
        ContractDataUtil.bindColumnText(holder.matchPriceView, map, TradeField.MATCHPRICE.key);
        ContractDataUtil.bindColumnText(holder.matchQtyView, map, TradeField.MATCHQTY.key);
        ContractDataUtil.bindColumnText(holder.fundEffectView, map, TradeField.FUNDEFFECT2.key);
        // Rebinding replaces the listener, so a recycled view reports the group it now shows. A
        // null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(list);
                }
            }
        });
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.jgd_list_item, parent, false);
        return new JgdQueryHolder(v);
    }

    /**
     * Finds the seven child views once. The ids must match jgd_list_item, because binding uses
     * these fields without checks.
     */
    public static final class JgdQueryHolder extends RecyclerView.ViewHolder {
        TextView stockNameView;
        StockCodeMarketView stockCodeView;
        TextView digestView;
        TextView dateView;
        TextView matchPriceView;
        TextView matchQtyView;
        TextView fundEffectView;

        public JgdQueryHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stkNameTv);
            stockCodeView =itemView.findViewById(R.id.codeMarket);
            digestView = itemView.findViewById(R.id.digestNameTv);
            dateView = itemView.findViewById(R.id.jgdDateTv);
            matchPriceView = itemView.findViewById(R.id.matchPriceTv);
            matchQtyView = itemView.findViewById(R.id.matchQtvTv);
            fundEffectView = itemView.findViewById(R.id.fundEffectTv);
        }
    }
}

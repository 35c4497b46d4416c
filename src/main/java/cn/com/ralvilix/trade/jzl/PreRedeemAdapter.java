/*
 * Shows one RecyclerView row per column group, with six named columns (a name, two rates, two
 * dates and a quantity) copied into text views from a field-name map built on each bind. A tap
 * returns the whole group through the listener inherited from GroupedItemsAdapter.
 */
package cn.com.ralvilix.trade.jzl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.HashMap;

public final class PreRedeemAdapter extends GroupedItemsAdapter {
    /**
     * Looks up the six text views once per inflated row; as a non-static inner class, each holder
     * keeps a reference to its adapter.
     */
    public final class PreRedeemViewHolder extends RecyclerView.ViewHolder {
        // 证券简称
        TextView productNameView;
        // 到期年化收益率
        TextView lastRateView;
        // 提前购回年化收益率
        TextView callRateView;
        // 成交日期
        TextView matchDateView;
        // 到期日期
        TextView endDateView;
        // 可提前购回数量
        TextView remainQtyView;

        public PreRedeemViewHolder(View itemView) {
            super(itemView);
            // 证券简称
            productNameView = itemView.findViewById(R.id.prdname);
            // 到期年化收益率
            lastRateView = itemView.findViewById(R.id.ydnsyl);
            // 提前购回年化收益率
            callRateView = itemView.findViewById(R.id.tqghnsyl);
            // 成交日期
            matchDateView = itemView.findViewById(R.id.cjrq);
            // 到期日期
            endDateView = itemView.findViewById(R.id.dqrq);
            // 可提前购回数量
            remainQtyView = itemView.findViewById(R.id.ktqghsl);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast assumes every holder came from onCreateViewHolder below, which only builds
        // PreRedeemViewHolder.
        final PreRedeemViewHolder viewHolder = (PreRedeemViewHolder) holder;
        // 字段名与数据的映射
        final HashMap<String, ColumnInfo> columnMap = ContractDataUtil.toColumnMap(getGroup(position));
        // 证券简称
        ContractDataUtil.bindColumnText(viewHolder.productNameView, columnMap, "prodname");
        // 到期年化收益率
        ContractDataUtil.bindColumnText(viewHolder.lastRateView, columnMap, "lastrate1");
        // 提前购回年化收益率
        ContractDataUtil.bindColumnText(viewHolder.callRateView, columnMap, "callrate1");
        // 成交日期
        ContractDataUtil.bindColumnText(viewHolder.matchDateView, columnMap, "matchdate2");
        // 到期日期
        ContractDataUtil.bindColumnText(viewHolder.endDateView, columnMap, "enddate2");
        // 可提前购回数量
        ContractDataUtil.bindColumnText(viewHolder.remainQtyView, columnMap, "remainqty1");
        // Replaces the row's earlier listener; at tap time getGroup is called with the position
        // captured at bind, so the group is looked up again rather than held.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every view type; viewType is not read.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_preredeem_contracts_item, parent, false);
        return new PreRedeemViewHolder(view);
    }
}

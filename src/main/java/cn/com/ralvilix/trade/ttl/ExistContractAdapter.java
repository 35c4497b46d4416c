/*
 * Shows existing contracts as list rows, one per group from the inherited grouped data. Each bind
 * turns the group into a column map through ContractDataUtil and writes six named columns into the
 * row's text views. A row click hands the same group to the inherited listener.
 */
package cn.com.ralvilix.trade.ttl;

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

public final class ExistContractAdapter extends GroupedItemsAdapter {

    /**
     * Caches the six text views of one inflated row so binding does not search the view tree
     * again.
     */
    public final class ExistContractHolder extends RecyclerView.ViewHolder {

        TextView stockNameText;
        TextView stockCodeText;
        TextView lastRateText;
        TextView matchDateText;
        TextView matchQtyText;
        TextView matchAmtText;

        public ExistContractHolder(View view) {
            super(view);
            this.stockNameText = (TextView) view.findViewById(R.id.stockName);
            this.stockCodeText = (TextView) view.findViewById(R.id.stockCode);
            this.lastRateText = (TextView) view.findViewById(R.id.syl);
            this.matchDateText = (TextView) view.findViewById(R.id.time);
            this.matchQtyText = (TextView) view.findViewById(R.id.count);
            this.matchAmtText = (TextView) view.findViewById(R.id.money);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ttl_exist_contract_item, viewGroup, false);
        return new ExistContractHolder(view);
    }

    /**
     * Reads the group for this position twice: once to build the column map, and again inside the
     * click handler at click time, so the handler does not hold the map.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ExistContractHolder holder = (ExistContractHolder) viewHolder;
        // The string keys below must match the column names in this map exactly; for example,
        // matchdate2 fills the time view.
        final HashMap<String, ColumnInfo> itemData = ContractDataUtil.toColumnMap(getGroup(position));
        ContractDataUtil.bindColumnText(holder.stockNameText, itemData, "pdctname");
        ContractDataUtil.bindColumnText(holder.stockCodeText, itemData, "pdctcode");
        ContractDataUtil.bindColumnText(holder.lastRateText, itemData, "lastrate");
        ContractDataUtil.bindColumnText(holder.matchDateText, itemData, "matchdate2");
        ContractDataUtil.bindColumnText(holder.matchQtyText, itemData, "matchqty");
        ContractDataUtil.bindColumnText(holder.matchAmtText, itemData, "matchamt");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are dropped while no listener is set.
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }
}

/*
 * Shows grouped repurchase contract rows in a RecyclerView list. onCreateViewHolder inflates
 * jzl_repurchase_item into a holder that caches six TextViews, and onBindViewHolder converts the
 * group at a position into a column map and fills each view from one named column. A tap on the
 * row returns the group to the listener inherited from GroupedItemsAdapter when that listener is
 * set.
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

public final class RepurchaseAdapter extends GroupedItemsAdapter {
    /**
     * Caches the six row views once per inflation; a missing id in jzl_repurchase_item leaves its
     * field null, and binding would then fail on it.
     */
    public final class RepurchaseHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView annualYield;
        TextView callRate;
        TextView  tradeDate;
        TextView  expiryDate;
        TextView  remainQty;

        public RepurchaseHolder(View view) {
            super(view);
            productName       = (TextView) view.findViewById(R.id.prdname);
            annualYield       = (TextView) view.findViewById(R.id.ydnsyl);
            callRate          = (TextView) view.findViewById(R.id.tqghnsyl);
            tradeDate         = (TextView) view.findViewById(R.id.cjrq);
            expiryDate        = (TextView) view.findViewById(R.id.dqrq);
            remainQty         = (TextView) view.findViewById(R.id.gyyghsl);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RepurchaseHolder h = (RepurchaseHolder) holder;
        // The column map is built fresh for each bind. The keys used below are the only columns
        // this row reads, and callrate1 and remainqty1 are the two columns that the
        // quantity-adjusted rows do not show.
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(getGroup(position));

        ContractDataUtil.bindColumnText(h.productName, map, "prodname");
        ContractDataUtil.bindColumnText(h.annualYield, map, "lastrate1");
        ContractDataUtil.bindColumnText(h.callRate,    map, "callrate1");
        ContractDataUtil.bindColumnText(h.tradeDate,   map, "matchdate2");
        ContractDataUtil.bindColumnText(h.expiryDate,  map, "enddate2");
        ContractDataUtil.bindColumnText(h.remainQty,   map, "remainqty1");

        // The listener is replaced on every bind, so a recycled holder reports only the group it
        // currently shows.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The null check runs when the row is clicked. getGroup is called with the
                // position fixed at bind time instead of the group object captured then.
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepurchaseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_repurchase_item, parent, false));
    }
}

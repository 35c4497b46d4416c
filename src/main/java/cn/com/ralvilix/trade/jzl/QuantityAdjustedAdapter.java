/*
 * Shows grouped contract rows in a RecyclerView list. onCreateViewHolder inflates
 * jzl_quantity_adjusted_item into a holder that caches five TextViews, and onBindViewHolder turns
 * the group at a position into a column map and writes five named columns into those views.
 * Tapping a row hands the same group to the listener inherited from GroupedItemsAdapter, and
 * nothing is sent while that listener is null.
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

public final class QuantityAdjustedAdapter extends GroupedItemsAdapter {
    /**
     * Each view is looked up once per inflated row, so rebinding a recycled holder only sets text;
     * every id must exist in jzl_quantity_adjusted_item, because findViewById returns null for a
     * missing id.
     */
    public final class QuantityAdjustedHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView  annualYield;
        TextView  tradeDate;
        TextView  expiryDate;
        TextView   availableQty;

        public QuantityAdjustedHolder(View view) {
            super(view);
            productName       = (TextView) view.findViewById(R.id.prdname);
            annualYield       = (TextView) view.findViewById(R.id.ydnsyl);
            tradeDate         = (TextView) view.findViewById(R.id.cjrq);
            expiryDate        = (TextView) view.findViewById(R.id.dqrq);
            availableQty      = (TextView) view.findViewById(R.id.kxzsl);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        QuantityAdjustedHolder h = (QuantityAdjustedHolder) holder;
        // The map is rebuilt on every bind. Each bindColumnText call below reads one key from it,
        // so changing a key string changes which column fills that view.
        HashMap<String, ColumnInfo> map = ContractDataUtil.toColumnMap(getGroup(position));

        ContractDataUtil.bindColumnText(h.productName,       map, "prodname");
        ContractDataUtil.bindColumnText(h.annualYield,       map, "lastrate1");
        ContractDataUtil.bindColumnText(h.tradeDate,         map, "matchdate2");
        ContractDataUtil.bindColumnText(h.expiryDate,        map, "enddate2");
        ContractDataUtil.bindColumnText(h.availableQty,      map, "contqty");

        // A new click listener replaces the old one on each bind, so a recycled row never reports
        // the group it showed before.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The null check happens at click time rather than bind time, so a listener
                // assigned after binding still receives clicks; getGroup is called again with the
                // position captured when the row was bound.
                if (listener != null) {
                    listener.onItemsSelected(getGroup(position));
                }
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuantityAdjustedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jzl_quantity_adjusted_item, parent, false));
    }
}

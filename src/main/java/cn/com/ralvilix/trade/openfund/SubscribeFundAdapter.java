/*
 * Lists funds for selection. Each row is a ColumnInfo group from GroupedItemsAdapter, turned into
 * a map with FundListField's key list and shown as fund name, code, risk type and TA name. A tap
 * passes the group to the listener if one is set.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

import java.util.Map;

public final class SubscribeFundAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SubscribeFundHolder holder = ((SubscribeFundHolder) viewHolder);
        // Keys come from FundListField rather than literals, so the column names stay defined in
        // one enum, shared with FundModelMapper.
        Map<String, ColumnInfo> itemData = cn.com.ralvilix.trade.format.ContractDataUtil.buildColumnMap(getGroup(position), FundListField.keys());
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.fundNameView, itemData, FundListField.FUNDNAME.key);
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.fundCodeView, itemData, FundListField.FUNDCODE.key);
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.riskTypeView, itemData, FundListField.RISKTYPE.key);
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.taNameView, itemData, FundListField.TANAME.key);
        // Replaced on each bind; the click looks up the group for the position captured at bind
        // time.
        holder.itemView.setOnClickListener(new cn.com.ralvilix.widget.ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // Taps do nothing while listener is null.
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // One layout for all rows.
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.openfund_subscribefund_listitem, viewGroup, false);
        return new SubscribeFundHolder(holderView);
    }

    /**
     * Static holder caching the four text views, found once per inflated row.
     */
    public static final class SubscribeFundHolder extends RecyclerView.ViewHolder {
        TextView fundNameView;
        TextView fundCodeView;
        TextView riskTypeView;
        TextView taNameView;

        public SubscribeFundHolder(View v) {
            super(v);
            fundNameView = v.findViewById(R.id.fundName);
            fundCodeView = v.findViewById(R.id.fundCode);
            riskTypeView = v.findViewById(R.id.riskType);
            taNameView = v.findViewById(R.id.taName);
        }
    }
}

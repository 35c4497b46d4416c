/*
 * Follows the same flow as ShortTermRedeemAdapter, but the fourth column is allowqty instead of
 * availablevol. Each row's ColumnInfo group is mapped by name, four columns fill text views, and a
 * tap passes the group to the listener when one is present.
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

import java.util.HashMap;

public final class ShortTermRedeemQtyAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final ShortTermRedeemQtyHolder holder = ((ShortTermRedeemQtyHolder) viewHolder);
        // Columns are found by the literal names below, which must match the rows' field names
        // exactly.
        final HashMap<String, ColumnInfo> itemData = cn.com.ralvilix.trade.format.ContractDataUtil.toColumnMap(getGroup(position));
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.fundNameView, itemData, "ofname");
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.fundCodeView, itemData, "ofcode");
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.redeemDateView, itemData, "allowredemptdate");
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.allowQtyView, itemData, "allowqty");
        // Each bind installs a new click listener tied to this position.
        holder.itemView.setOnClickListener(new cn.com.ralvilix.widget.ThrottledClickListener() {
            @Override
            public void dispatchClick(final View v) {
                // Ignored while listener is unset.
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        // Reuses the openfund_shorttermredeem_item layout, so allowqty lands in the view with id
        // fundShare.
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.openfund_shorttermredeem_item, viewGroup, false);
        return new ShortTermRedeemQtyHolder(holderView);
    }

    /**
     * Static holder caching the four text views.
     */
    public static final class ShortTermRedeemQtyHolder extends RecyclerView.ViewHolder {
        TextView fundNameView;
        TextView fundCodeView;
        TextView redeemDateView;
        TextView allowQtyView;

        public ShortTermRedeemQtyHolder(View v) {
            super(v);
            fundNameView = v.findViewById(R.id.fundName);
            fundCodeView = v.findViewById(R.id.fundCode);
            redeemDateView = v.findViewById(R.id.fundDate);
            // The quantity goes in the fundShare view, which the other adapter using this layout
            // also fills.
            allowQtyView = v.findViewById(R.id.fundShare);
        }
    }
}

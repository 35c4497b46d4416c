/*
 * Fills each row from one group of ColumnInfo supplied by GroupedItemsAdapter, showing the ofname,
 * ofcode, allowredemptdate and availablevol columns. Tapping a row hands that whole group to the
 * shared listener, if one is set.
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

public final class ShortTermRedeemAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final ShortTermRedeemAdapter.ShortTermRedeemHolder holder = (ShortTermRedeemAdapter.ShortTermRedeemHolder) viewHolder;
        // Re-keys the group by column name so each view can fetch its column directly; the lookups
        // below rely on the rows using these exact lowercase names.
        final HashMap<String, ColumnInfo> itemData = cn.com.ralvilix.trade.format.ContractDataUtil.toColumnMap(getGroup(position));
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.fundNameView, itemData, "ofname");
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.fundCodeView, itemData, "ofcode");
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.redeemDateView, itemData, "allowredemptdate");
        cn.com.ralvilix.trade.format.ContractDataUtil.bindColumnText(holder.shareView, itemData, "availablevol");
        // A fresh listener replaces the previous one on every bind; at click time it reads the
        // group again for the position captured here.
        holder.itemView.setOnClickListener(new cn.com.ralvilix.widget.ThrottledClickListener() {
            @Override
            public void dispatchClick(final View v) {
                // Taps are dropped while listener is null.
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
        // Shares its layout with ShortTermRedeemQtyAdapter; here the fundShare view shows
        // availablevol.
        View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.openfund_shorttermredeem_item, viewGroup, false);
        return new ShortTermRedeemAdapter.ShortTermRedeemHolder(holderView);
    }

    /**
     * Static, so it holds no reference to the adapter; it caches the four views, looked up once
     * per inflated row.
     */
    public static final class ShortTermRedeemHolder extends RecyclerView.ViewHolder {
        TextView fundNameView;
        TextView fundCodeView;
        TextView redeemDateView;
        TextView shareView;

        public ShortTermRedeemHolder(final View v) {
            super(v);
            fundNameView = v.findViewById(R.id.fundName);
            fundCodeView = v.findViewById(R.id.fundCode);
            redeemDateView = v.findViewById(R.id.fundDate);
            shareView = v.findViewById(R.id.fundShare);
        }
    }
}

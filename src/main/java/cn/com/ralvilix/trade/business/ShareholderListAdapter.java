/*
 * Binds a list of TradeRecord items to inflated row views, one holder per row caching the account
 * and status text views, and forwards row taps to the listener given at construction. The list
 * stays null until something assigns items directly. While it is null the adapter reports zero
 * rows and getItem returns null.
 */
package cn.com.ralvilix.trade.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.agreement.TradeRecord;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public final class ShareholderListAdapter extends RecyclerView.Adapter {
    /**
     * Assigned from outside with no notify call here, so whoever sets it must trigger the
     * RecyclerView refresh.
     */
    ArrayList<TradeRecord> items;
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(TradeRecord tradeRecord);
    }

    public ShareholderListAdapter(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null only when no list is set; a position outside a set list throws from
     * ArrayList.get.
     */
    final TradeRecord getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.openst_item, parent, false);
        return new ShareholderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ShareholderViewHolder holder = (ShareholderViewHolder) viewHolder;
        TradeRecord tradeRecord = getItem(position);
        // A null entry leaves the recycled holder showing whatever it was last bound to.
        if (tradeRecord == null)
            return;
        // secuSeq must be non-null because equals is called on it. "0" appends the suffix to
        // the masked account and "1" shows the masked account alone, as does any other
        // value.
        if (tradeRecord.secuSeq.equals("0")) {
            holder.secuidText.setText(TradeTextUtils.maskIfEnabled(tradeRecord.secuId) + " (主股东)");
        } else {
            holder.secuidText.setText(TradeTextUtils.maskIfEnabled(tradeRecord.secuId));
        }
        holder.statusText.setText(tradeRecord.statusText);
        // A new listener is installed on every bind. At tap time it looks the item up again by the
        // position captured here, so it reports whatever the list holds at that index then.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getItem(position));
                }
            }
        });
    }

    /**
     * The two TextViews are looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    public static final class ShareholderViewHolder extends RecyclerView.ViewHolder {

        TextView secuidText, statusText;

        public ShareholderViewHolder(View itemView) {
            super(itemView);
            secuidText = itemView.findViewById(R.id.secuid);
            statusText = itemView.findViewById(R.id.status);
        }
    }
}

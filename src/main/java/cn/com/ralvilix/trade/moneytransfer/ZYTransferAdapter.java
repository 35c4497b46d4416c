/*
 * Binds fund records, each an EnumMap keyed by TradeField, to RecyclerView rows. setData swaps in
 * a new list and redraws every row, and onCreateViewHolder inflates the row layout for
 * ZYItemViewHolder. onBindViewHolder fills its views with the date and time, business, amount,
 * balance and a masked fund id.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.EnumMap;
import java.util.List;

public final class ZYTransferAdapter extends RecyclerView.Adapter {
    /**
     * Replaced only through setData; a null list counts as zero rows.
     */
    private List<EnumMap<TradeField, Object>> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZYItemViewHolder viewHolder = (ZYItemViewHolder) holder;
        EnumMap<TradeField, Object> entry = items.get(position);
        if (entry != null) {
            // Date and time are joined with one space: date D and time T give "D T", time alone
            // gives " T", date alone gives "D", and neither gives empty text.
            StringBuilder stringBuilder = new StringBuilder();
            Object dateObj = entry.get(TradeField.BIZDATE4);
            Object timeObj = entry.get(TradeField.ORDERTIME1);
            if (dateObj != null) {
                stringBuilder.append(dateObj.toString());
            }
            if (timeObj != null) {
                stringBuilder.append(" ");
                stringBuilder.append(timeObj.toString());
            }
            viewHolder.dateView.setText(stringBuilder.toString());

            // Each field is set to empty text when it is missing, because a recycled holder would
            // otherwise keep an earlier row's value.
            Object ywlb = entry.get(TradeField.DIGESTNAME);
            if (ywlb != null) {
                viewHolder.businessView.setText(ywlb.toString());
            } else {
                viewHolder.businessView.setText("");
            }

            Object transAmt = entry.get(TradeField.FUNDEFFECT2);
            if (transAmt != null) {
                viewHolder.transAmountView.setText(transAmt.toString());
            } else {
                viewHolder.transAmountView.setText("");
            }

            Object curBal = entry.get(TradeField.FUNDBAL1);
            if (curBal != null) {
                viewHolder.availableView.setText(curBal.toString());
            } else {
                viewHolder.availableView.setText("");
            }

            Object fundId = entry.get(TradeField.YZTRANS_FUNDID);
            if (fundId != null) {
                // The fund id is passed through TradeTextUtils.maskIfEnabled instead of being
                // shown as stored.
                viewHolder.fundIdView.setText(TradeTextUtils.maskIfEnabled(fundId.toString()));
            } else {
                viewHolder.fundIdView.setText("");
            }
        }
    }

    /**
     * notifyDataSetChanged redraws every row, since the old and new lists are not compared.
     */
    public final void setData(List<EnumMap<TradeField, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemRootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moneytrans_list_item, parent, false);
        return new ZYItemViewHolder(itemRootView);
    }

    public static final class ZYItemViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView businessView;
        TextView transAmountView;
        TextView availableView;
        TextView fundIdView;

        /**
         * Each view is looked up once per holder, so binding only sets text.
         */
        public ZYItemViewHolder(View rootView) {
            super(rootView);
            dateView = rootView.findViewById(R.id.dateTv);
            businessView = rootView.findViewById(R.id.ywlbTv);
            transAmountView = rootView.findViewById(R.id.transAmtTv);
            availableView = rootView.findViewById(R.id.availTv);
            fundIdView = rootView.findViewById(R.id.fundIdTv);
        }
    }
}

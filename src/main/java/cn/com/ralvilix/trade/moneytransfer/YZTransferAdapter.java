/*
 * Binds transfer records, each an EnumMap keyed by TradeField, to RecyclerView rows.
 * onCreateViewHolder inflates one row layout and YZItemViewHolder looks up its seven text views.
 * onBindViewHolder then copies date, time, business, money type, amount, balance and status values
 * into those views as strings.
 */
package cn.com.ralvilix.trade.moneytransfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;
import java.util.List;

public final class YZTransferAdapter extends RecyclerView.Adapter {
    /**
     * Read by getItemCount and onBindViewHolder; a null list counts as zero rows, and the binder
     * expects every position it gets to be a valid index into this list.
     */
    List<EnumMap<TradeField, Object>> items;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YZItemViewHolder viewHolder = (YZItemViewHolder) holder;
        EnumMap<TradeField, Object> entry = items.get(position);
        // All seven views are blanked first because holders are recycled, so a field missing from
        // this entry, or a null entry, shows empty text instead of an earlier row's value.
        viewHolder.dateView.setText("");
        viewHolder.timeView.setText("");
        viewHolder.businessView.setText("");
        viewHolder.moneyTypeView.setText("");
        viewHolder.transAmountView.setText("");
        viewHolder.availableView.setText("");
        viewHolder.statusView.setText("");
        if (entry != null) {
            Object transDate = entry.get(TradeField.YZTRANS_DATE);
            if (transDate != null) {
                viewHolder.dateView.setText(transDate.toString());
            }
            Object transTime = entry.get(TradeField.YZTRANS_TIME);
            if (transTime != null) {
                viewHolder.timeView.setText(transTime.toString());
            }
            Object ywlb = entry.get(TradeField.YZTRANS_YWLBDESC);
            if (ywlb != null) {
                viewHolder.businessView.setText(ywlb.toString());
            }
            Object moneyType = entry.get(TradeField.YZTRANS_MONEYTYPEDESC);

            // The money type is wrapped in square brackets, so a value X is shown as [X].
            if (moneyType != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                sb.append(moneyType.toString());
                sb.append("]");
                viewHolder.moneyTypeView.setText(sb.toString());
            }
            Object orderAmount = entry.get(TradeField.YZTRANS_ORDERAMOUNT);
            if (orderAmount != null) {
                viewHolder.transAmountView.setText(orderAmount.toString());
            }

            // The available column reads TradeField.FUNDBAL rather than one of the YZTRANS_ keys
            // used for the other columns.
            Object curBal = entry.get(TradeField.FUNDBAL);
            if (curBal != null) {
                viewHolder.availableView.setText(curBal.toString());
            }

            Object status = entry.get(TradeField.YZTRANS_STATUSDESC);
            if (status != null) {
                viewHolder.statusView.setText(status.toString());
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; every
        // viewType gets the same layout.
        View itemRootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moneytrans_yzlist_item, parent, false);
        return new YZItemViewHolder(itemRootView);
    }

    /**
     * Looks each text view up once per holder, so binding a recycled row only sets text.
     */
    public static final class YZItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView dateView;
        TextView timeView;
        TextView businessView;
        TextView moneyTypeView;
        TextView transAmountView;
        TextView availableView;
        TextView statusView;

        public YZItemViewHolder(View rootView) {
            super(rootView);
            rootLayout = rootView.findViewById(R.id.rootView);
            dateView = rootView.findViewById(R.id.dateTv);
            timeView = rootView.findViewById(R.id.timeTv);
            businessView = rootView.findViewById(R.id.ywlbTv);
            moneyTypeView = rootView.findViewById(R.id.moneyTypeTv);
            transAmountView = rootView.findViewById(R.id.transAmtTv);
            availableView = rootView.findViewById(R.id.availTv);
            statusView = rootView.findViewById(R.id.statusTv);
        }
    }
}

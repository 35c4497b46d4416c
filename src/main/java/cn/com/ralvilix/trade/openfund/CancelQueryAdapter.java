/*
 * Lists orders that can be cancelled and reports the one a user taps. Each bind turns the row's
 * group from GroupedItemsAdapter into a column map keyed by field name and fills six text views,
 * and the holder remembers the bound position. A tap rebuilds the map for that position and passes
 * the POSTSTR column value to cancelListener, which is how a selection leaves this adapter.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;

/**
 * 撤单
 */
public final class CancelQueryAdapter extends GroupedItemsAdapter {
    /**
     * Receives the POSTSTR column value of the tapped order.
     */
    public interface CancelListener {
        void onSelect(String postStr);
    }

    public CancelQueryAdapter() {

    }

    /**
     * While this is null, taps do nothing. It is package-private, so code in this package assigns
     * it.
     */
    CancelListener cancelListener;

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CancelViewHolder v = (CancelViewHolder) holder;

        final HashMap<String, ColumnInfo> qd = ContractDataUtil.toColumnMap(getGroup(position));

        // Stored so onClick knows which group to read. It changes whenever the holder is rebound
        // to another row.
        v.position = position;
        ContractDataUtil.bindColumnText(v.nameView, qd, TradeField.OF_NAME.key);
        ContractDataUtil.bindColumnText(v.codeView, qd, TradeField.OF_CODE.key);
        ContractDataUtil.bindColumnText(v.flagView, qd, TradeField.TRDID_DESC.key);
        // The time view combines the ORDERDATE and ORDERTIME columns rather than showing a single
        // column.
        ContractDataUtil.bindColumnsWithSuffix(v.timeView, qd, TradeField.ORDERDATE.key, TradeField.ORDERTIME.key);
        ContractDataUtil.bindColumnText(v.orderAmtView, qd, TradeField.ORDERAMT1.key);
        ContractDataUtil.bindColumnText(v.orderQtyView, qd, TradeField.ORDERQTY1.key);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_fund_cancel_item, parent, false);
        return new CancelViewHolder(rootView);
    }

    public final class CancelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, codeView, flagView, timeView, orderAmtView, orderQtyView;
        int position;

        public CancelViewHolder(View rootView) {
            super(rootView);
            nameView = rootView.findViewById(R.id.name);
            flagView = rootView.findViewById(R.id.flag);
            codeView = rootView.findViewById(R.id.code);
            timeView = rootView.findViewById(R.id.time);
            orderAmtView = rootView.findViewById(R.id.wtje);
            orderQtyView = rootView.findViewById(R.id.wtsl);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (cancelListener != null) {
                final HashMap<String, ColumnInfo> qd = ContractDataUtil.toColumnMap(getGroup(position));
                final ColumnInfo postStr = qd.get(TradeField.POSTSTR.key);
                // A row without a POSTSTR column gives no callback.
                if (postStr != null)
                    cancelListener.onSelect(postStr.columnValue);
            }
        }
    }
}

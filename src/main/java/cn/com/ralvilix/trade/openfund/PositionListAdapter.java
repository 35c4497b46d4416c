/*
 * Shows fund positions with name, code, amount and available amount, and reports the group of a
 * tapped row. Each bind builds a column map from the row's group using PositionField.keys() and
 * binds each view by its field key through ContractDataUtil. A new ThrottledClickListener is
 * attached on every bind, so the listener matches the row the holder currently shows.
 */
package cn.com.ralvilix.trade.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.ThrottledClickListener;

public final class PositionListAdapter extends GroupedItemsAdapter{

    public PositionListAdapter() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PositionViewHolder v = (PositionViewHolder) holder;
        final Map<String, ColumnInfo> qd = ContractDataUtil.buildColumnMap(getGroup(position), PositionField.keys());
        ContractDataUtil.bindColumnText(v.nameView, qd, PositionField.FUNDNAME.key);
        ContractDataUtil.bindColumnText(v.codeView, qd, PositionField.FUNDCODE.key);
        ContractDataUtil.bindColumnText(v.amountView, qd, PositionField.AMOUNT.key);
        ContractDataUtil.bindColumnText(v.availableView, qd, PositionField.AVAILABLE.key);

        // The click captures this bind's position and does nothing while the inherited listener is
        // null.
        v.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                if (listener != null)
                    listener.onItemsSelected(getGroup(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.openfund_position_listitem, parent, false);
        return new PositionViewHolder(rootView);
    }

    /**
     * Static holder with no adapter reference. It only caches the four text views found in the
     * item layout.
     */
    public final static   class PositionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, codeView, amountView, availableView;

        public PositionViewHolder(View rootView) {
            super(rootView);
            nameView = rootView.findViewById(R.id.fundName);
            codeView = rootView.findViewById(R.id.fundCode);
            amountView = rootView.findViewById(R.id.amount);
            availableView = rootView.findViewById(R.id.available);
        }
    }
}

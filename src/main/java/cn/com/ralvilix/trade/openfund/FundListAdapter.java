/*
 * Shows a list of funds and reports the group of the row a user taps. Each bind builds a column
 * map from the row's group using FundListField.keys() and fills the name, code, value, risk and
 * status views. TACODE and TANAME are in that key list but are shown nowhere here. A fresh
 * throttled click listener is set on every bind, replacing the one left from the row the holder
 * showed before.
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

public final class FundListAdapter extends GroupedItemsAdapter {

    public FundListAdapter() {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FundListViewHolder v = (FundListViewHolder) holder;
        final Map<String, ColumnInfo> qd = ContractDataUtil.buildColumnMap(getGroup(position), FundListField.keys());
        ContractDataUtil.bindColumnText(v.nameView, qd, FundListField.FUNDNAME.key);
        ContractDataUtil.bindColumnText(v.codeView, qd, FundListField.FUNDCODE.key);
        ContractDataUtil.bindColumnText(v.valueView, qd, FundListField.FUNDVALUE.key);
        ContractDataUtil.bindColumnText(v.riskView, qd, FundListField.RISKTYPE.key);
        ContractDataUtil.bindColumnText(v.statusView, qd, FundListField.STATUSDESC.key);

        // The listener captures the position passed to this bind and reports getGroup(position)
        // through the inherited listener. It does nothing while that listener is null.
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
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.openfund_fundlist_listitem, parent, false);
        return new FundListViewHolder(rootView);
    }

    /**
     * Static, so it holds no adapter reference. Binding reads its package-private views directly.
     */
    public final static class FundListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, codeView, valueView, riskView, statusView;

        public FundListViewHolder(View rootView) {
            super(rootView);
            nameView = rootView.findViewById(R.id.fundName);
            codeView = rootView.findViewById(R.id.fundCode);
            valueView = rootView.findViewById(R.id.fundValue);
            riskView = rootView.findViewById(R.id.riskType);
            statusView = rootView.findViewById(R.id.status);
        }
    }
}

/*
 * Shows finished pledge loan contracts as rows of stock name and code, begin and end dates,
 * pledged quantity, buyback amount, a colour-coded contract status and a market mark. Binding maps
 * the group of columns for a position by key and records that position in the holder. A row tap
 * reloads the group. If the group's contract number is non-empty, it is passed to
 * PledgeLoanContractListener with isFinish true and the raw group, so a listener shared with the
 * existing-contract list can tell the two lists apart.
 */
package cn.com.ralvilix.trade.pledgeloan.contract;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.util.MarketMarkHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class PledgeLoanContractFinishAdapter extends GroupedItemsAdapter {

    PledgeLoanContractListener listener;

    public PledgeLoanContractFinishAdapter(PledgeLoanContractListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_pledgeloan_contract_finish_item, parent, false);
        return new FinishViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        FinishViewHolder viewHolder = (FinishViewHolder) baseHolder;
        // Set on every bind and before the null check, so onClick looks up the group of the
        // position last bound to this holder.
        viewHolder.position = position;
        ArrayList<ColumnInfo> group = getGroup(position);
        if (group == null)
            return;

        HashMap<String, ColumnInfo> m = ContractDataUtil.toColumnMap(group);

        ContractDataUtil.bindColumnText(viewHolder.stockNameView, m, "secname");
        ContractDataUtil.bindColumnText(viewHolder.stockCodeView, m, "stkcode");
        ContractDataUtil.bindColumnText(viewHolder.beginDateView, m, "trdbegindate");
        ContractDataUtil.bindColumnText(viewHolder.pledgeQtyView, m, "underlyingqty");
        ContractDataUtil.bindColumnText(viewHolder.endDateView, m, "trdenddate");
        ContractDataUtil.bindColumnText(viewHolder.repayAmountView, m, "buybackamt");
        // Status is the only field in this row bound with colouring through bindColoredColumn.
        ContractDataUtil.bindColoredColumn(viewHolder.statusView, m, "~inbucontsts");

        String market = ContractDataUtil.getColumnValue(m, "market");
        // A null market skips the mark, so a reused holder keeps the icon from its previous row.
        if (market != null) {
            MarketMarkHelper.applyMarketMark(viewHolder.marketIcon, market);
        }
    }

    public final class FinishViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;

        TextView stockNameView;
        TextView stockCodeView;
        ImageView marketIcon;
        TextView statusView;
        TextView endDateView;
        TextView beginDateView;
        TextView pledgeQtyView;
        TextView repayAmountView;

        public FinishViewHolder(View v) {
            super(v);
            // Registering on the root view makes the entire row clickable; onClick filters on
            // itemView.
            v.setOnClickListener(this);

            stockNameView = v.findViewById(R.id.stockName);
            stockCodeView = v.findViewById(R.id.stockCode);
            marketIcon = v.findViewById(R.id.hs);
            statusView = v.findViewById(R.id.hyzt);
            endDateView = v.findViewById(R.id.zzrq);
            beginDateView = v.findViewById(R.id.hyrq);
            pledgeQtyView = v.findViewById(R.id.zysl);
            repayAmountView = v.findViewById(R.id.hkje);
        }

        @Override
        public final void onClick(View view) {
            if (view.equals(itemView)) {
                ArrayList<ColumnInfo> group = getGroup(position);
                if (group == null)
                    return;

                HashMap<String, ColumnInfo> m = ContractDataUtil.toColumnMap(group);

                String contractNo = ContractDataUtil.getColumnValue(m, "contno");
                // A null or empty contract number ends the tap silently, with no listener call.
                if (contractNo == null || contractNo.length() <= 0)
                    return;

                listener.onContractClick(contractNo, true, group);
            }
        }
    }
}

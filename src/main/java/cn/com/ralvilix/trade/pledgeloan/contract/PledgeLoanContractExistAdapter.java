/*
 * Shows current pledge loan contracts as rows of stock name and code, begin date, pledged
 * quantity, contract number, a ratio, a colour-coded risk status and a market mark. On bind, each
 * row's group of columns from GroupedItemsAdapter is turned into a column map, and the holder
 * keeps the bound position. Tapping a whole row looks up that group again. When the group has a
 * non-empty contract number, the number is passed to PledgeLoanContractListener with isFinish
 * false and the raw group.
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

public final class PledgeLoanContractExistAdapter extends GroupedItemsAdapter {

    /**
     * Shared contract-click receiver, given by the constructor and called from each holder without
     * a null check.
     */
    PledgeLoanContractListener listener;

    public PledgeLoanContractExistAdapter(PledgeLoanContractListener listener) {
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_pledgeloan_contract_exist_item, parent, false);
        return new ExistViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
        ExistViewHolder viewHolder = (ExistViewHolder) baseHolder;
        // Recorded before the null return, so clicks resolve against this position even for a row
        // left unbound.
        viewHolder.position = position;
        ArrayList<ColumnInfo> group = getGroup(position);
        if (group == null)
            return;

        HashMap<String, ColumnInfo> m = ContractDataUtil.toColumnMap(group);

        ContractDataUtil.bindColumnText(viewHolder.stockNameView, m, "secname");
        ContractDataUtil.bindColumnText(viewHolder.stockCodeView, m, "stkcode");
        ContractDataUtil.bindColumnText(viewHolder.beginDateView, m, "trdbegindate");
        ContractDataUtil.bindColumnText(viewHolder.pledgeQtyView, m, "underlyingqty");
        ContractDataUtil.bindColumnText(viewHolder.contractNoView, m, "contno");
        ContractDataUtil.bindColumnText(viewHolder.pledgeRatioView, m, "prctassrrto");
        // Risk status goes through bindColoredColumn instead of bindColumnText; it is the only
        // field in this row bound that way.
        ContractDataUtil.bindColoredColumn(viewHolder.riskStatusView, m, "~inbucontrisksts");

        String market = ContractDataUtil.getColumnValue(m, "market");
        // The market mark is applied only when a market value exists. Without one, the icon keeps
        // whatever it showed before, which on a recycled holder is the previous row's mark.
        if (market != null) {
            MarketMarkHelper.applyMarketMark(viewHolder.marketIcon, market);
        }
    }


    public final class ExistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;

        TextView stockNameView;
        TextView stockCodeView;
        ImageView marketIcon;
        TextView riskStatusView;
        TextView contractNoView;
        TextView beginDateView;
        TextView pledgeQtyView;
        TextView pledgeRatioView;

        public ExistViewHolder(View v) {
            super(v);
            // The whole row is the click target, which is why onClick compares against itemView.
            v.setOnClickListener(this);

            stockNameView = v.findViewById(R.id.stockName);
            stockCodeView = v.findViewById(R.id.stockCode);
            marketIcon = v.findViewById(R.id.hs);
            riskStatusView = v.findViewById(R.id.fxzt);
            contractNoView = v.findViewById(R.id.hybh);
            beginDateView = v.findViewById(R.id.hyrq);
            pledgeQtyView = v.findViewById(R.id.zysl);
            pledgeRatioView = v.findViewById(R.id.lbbl);
        }

        @Override
        public final void onClick(View view) {
            if (view.equals(itemView)) {
                ArrayList<ColumnInfo> group = getGroup(position);
                if (group == null)
                    return;

                HashMap<String, ColumnInfo> m = ContractDataUtil.toColumnMap(group);

                String contractNo = ContractDataUtil.getColumnValue(m, "contno");
                if (contractNo == null || contractNo.length() <= 0)
                    return;

                listener.onContractClick(contractNo, false, group);
            }
        }
    }
}

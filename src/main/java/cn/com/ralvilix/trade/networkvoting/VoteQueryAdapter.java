/*
 * Builds the rows of the vote order query list from groups supplied by GroupedItemsAdapter. Each
 * group is turned into a key-to-column map, and every field is bound by key. Some keys come from
 * TradeField constants through bindColumn, and others are literal column names through
 * bindColumnText. The holder only caches its views; all data is set in onBindViewHolder, and rows
 * have no click handling.
 */
package cn.com.ralvilix.trade.networkvoting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.HashMap;

public final class VoteQueryAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final VoteQueryHolder voteholder = (VoteQueryHolder) holder;
        final HashMap<String, ColumnInfo> valueMap = ContractDataUtil.toColumnMap(getGroup(position));
        ContractDataUtil.bindColumn(voteholder.nameView, valueMap, TradeField.NAME);
        voteholder.codeMarketView.setStockCode(ContractDataUtil.getColumnValue(valueMap, TradeField.CODE));
        // Literal keys must match the column names in the query data exactly; a key with no column
        // is passed on to ContractDataUtil as a missing entry.
        ContractDataUtil.bindColumnText(voteholder.flagView, valueMap,"bsflag");
        // The date view is filled from two columns, the order date and reporttime, combined by
        // bindColumnsWithSuffix.
        ContractDataUtil.bindColumnsWithSuffix(voteholder.dateView, valueMap,TradeField.ORDERDATE.key,"reporttime");
        ContractDataUtil.bindColumn(voteholder.meetingSeqView, valueMap,TradeField.MEETINGSEQ);
        ContractDataUtil.bindColumnText(voteholder.meetingNoView, valueMap,"vid");
        ContractDataUtil.bindColumnText(voteholder.suggestView, valueMap,"voteresult");
        ContractDataUtil.bindColumnText(voteholder.countView, valueMap,"voteqty");
        ContractDataUtil.bindColumnText(voteholder.statusView, valueMap,"orderstatus");
        // Market is read directly from the map, so an absent column passes null to setMarket.
        final ColumnInfo marketInfo = valueMap.get(TradeField.MARKET.key);
        voteholder.codeMarketView.setMarket(marketInfo != null ? marketInfo.columnValue : null);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // There is one row layout; viewType is ignored.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_networkvoting_query_item, parent, false);
        return new VoteQueryHolder(itemView);
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not search the view
     * tree again.
     */
    public final class VoteQueryHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        StockCodeMarketView codeMarketView;
        TextView flagView;
        TextView dateView;
        TextView meetingSeqView;
        TextView meetingNoView;
        TextView suggestView;
        TextView countView;
        TextView statusView;

        public VoteQueryHolder(final View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            flagView = view.findViewById(R.id.flag);
            dateView = view.findViewById(R.id.date);
            meetingSeqView = view.findViewById(R.id.meetingseq);
            meetingNoView = view.findViewById(R.id.meetingno);
            suggestView = view.findViewById(R.id.suggest);
            countView = view.findViewById(R.id.count);
            statusView = view.findViewById(R.id.status);
            codeMarketView = view.findViewById(R.id.codeMarket);
        }
    }
}

/*
 * Builds the rows of the vote result query list from groups supplied by GroupedItemsAdapter. Each
 * group is turned into a key-to-column map. The stock code comes from the "votecode" column rather
 * than TradeField.CODE. The meeting sequence, vid, motion text and the agree, against and cancel
 * tallies are then bound by key. The holder only caches views, and rows have no click handling.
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

public final class VoteResultQueryAdapter extends GroupedItemsAdapter {
    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final VoteResultHolder voteholder = (VoteResultHolder) holder;
        final HashMap<String, ColumnInfo> valueMap = ContractDataUtil.toColumnMap(getGroup(position));
        // Result rows take the code from "votecode", which differs from the CODE key used by the
        // order query rows.
        voteholder.codeMarketView.setStockCode(ContractDataUtil.getColumnValue(valueMap, "votecode"));
        ContractDataUtil.bindColumn(voteholder.meetingSeqView, valueMap,TradeField.MEETINGSEQ);
        ContractDataUtil.bindColumnText(voteholder.meetingNoView, valueMap,"vid");
        ContractDataUtil.bindColumnText(voteholder.motionView, valueMap,"vinfo");
        // The three tallies are bound as plain text from their own columns, with no totals or
        // formatting computed here.
        ContractDataUtil.bindColumnText(voteholder.agreeView, valueMap,"voteagree");
        ContractDataUtil.bindColumnText(voteholder.disagreeView, valueMap,"voteagainst");
        ContractDataUtil.bindColumnText(voteholder.abandonView, valueMap,"votecancel");
        // Market is read directly, so an absent column passes null to setMarket.
        final ColumnInfo marketInfo = valueMap.get(TradeField.MARKET.key);
        voteholder.codeMarketView.setMarket(marketInfo != null ? marketInfo.columnValue : null);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // There is a single row layout; viewType is ignored.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trade_networkvoting_result_query_item, parent, false);
        return new VoteResultHolder(itemView);
    }

    /**
     * The view ids here must exist in the result row layout, because every lookup happens once, in
     * the constructor.
     */
    public final class VoteResultHolder extends RecyclerView.ViewHolder {
        StockCodeMarketView codeMarketView;
        TextView meetingSeqView;
        TextView meetingNoView;
        TextView motionView;
        TextView agreeView;
        TextView disagreeView;
        TextView abandonView;

        public VoteResultHolder(final View view) {
            super(view);
            codeMarketView = view.findViewById(R.id.codeMarket);
            meetingSeqView = view.findViewById(R.id.meetingseq);
            meetingNoView = view.findViewById(R.id.meetingno);
            motionView = view.findViewById(R.id.motion);
            agreeView = view.findViewById(R.id.agree);
            disagreeView = view.findViewById(R.id.disagree);
            abandonView = view.findViewById(R.id.abandon);
        }
    }
}

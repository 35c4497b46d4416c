/*
 * Shows one row per ranked stock, where each row is an EnumMap keyed by PledgeRankField.
 * onBindViewHolder copies five fields into the row's text views and clears any view whose key is
 * absent. It also sets a click handler that hands the row's whole map to the
 * RankItemClickListener. The owner assigns list directly and must notify the adapter itself.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeRankField;
import cn.com.ralvilix.widget.AutoResizeTextView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

final class PledgeRankAdapter extends RecyclerView.Adapter {
    final RankItemClickListener listener;
    /**
     * Null counts as zero rows, and the list is held as assigned, so the owner's changes show
     * after a notify call.
     */
    List<EnumMap<PledgeRankField, Object>> list;

    public PledgeRankAdapter(RankItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.pledge_rank_rist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        EnumMap<PledgeRankField, Object> data = list.get(position);

        // Views are recycled, so an absent key must clear the text, or a reused row would keep the
        // previous stock's value.
        if (!data.containsKey(PledgeRankField.StockName)) {
            viewHolder.stockNameView.setText(null);
        } else {
            viewHolder.stockNameView.setText(data.get(PledgeRankField.StockName).toString());
        }

        if (!data.containsKey(PledgeRankField.StockCode)) {
            viewHolder.stockCodeView.setText(null);
        } else {
            viewHolder.stockCodeView.setText(data.get(PledgeRankField.StockCode).toString());
        }

        if (!data.containsKey(PledgeRankField.Ratio)) {
            viewHolder.ratioView.setText(null);
        } else {
            viewHolder.ratioView.setText(data.get(PledgeRankField.Ratio).toString());
        }

        if (!data.containsKey(PledgeRankField.Shares)) {
            viewHolder.sharesView.setText(null);
        } else {
            viewHolder.sharesView.setText(data.get(PledgeRankField.Shares).toString());
        }

        if (!data.containsKey(PledgeRankField.MarketValue)) {
            viewHolder.marketValueView.setText(null);
        } else {
            viewHolder.marketValueView.setText(data.get(PledgeRankField.MarketValue).toString());
        }

        // A new handler is attached on every bind, so a recycled row reports the map it was bound
        // to last, not the one it first showed.
        viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                listener.onItemClick(data);
            }
        });
    }

    /**
     * Finds the row's five text views once, when the row is inflated, so binding only has to set
     * text.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView stockNameView;
        final TextView stockCodeView;
        final TextView ratioView;
        final AutoResizeTextView sharesView;
        final AutoResizeTextView marketValueView;

        public ViewHolder(View itemView) {
            super(itemView);
            stockNameView = itemView.findViewById(R.id.stock_name);
            stockCodeView = itemView.findViewById(R.id.stock_code);
            ratioView = itemView.findViewById(R.id.pledge_proportion);
            sharesView = itemView.findViewById(R.id.pledge_num);
            marketValueView = itemView.findViewById(R.id.pledge_market_value);
        }
    }

    /**
     * Receives the map of the tapped row, with whatever keys that row carries.
     */
    interface RankItemClickListener {
        void onItemClick(EnumMap<PledgeRankField, Object> data);
    }
}

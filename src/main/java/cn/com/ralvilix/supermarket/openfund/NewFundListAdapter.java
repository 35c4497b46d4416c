/*
 * Binds a list of FundRankItem entries to RecyclerView rows built from the wealth rank row layout,
 * one row per item, and passes the tapped item to a DataCallback. The caller owns the funds list
 * and assigns it directly before notifying the adapter.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRankItem;

import java.util.ArrayList;

/**
 * A fund company's new funds: name and code, and the fund's extra text (its offering note); a tapped
 * fund goes to the callback.
 */
public final class NewFundListAdapter extends RecyclerView.Adapter<NewFundListAdapter.Holder> {
    private final DataCallback listener;
    /**
     * Null means no rows; the list is read at bind time, so changes show only after a notify call.
     */
    public ArrayList<FundRankItem> funds;

    public NewFundListAdapter(DataCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return funds == null ? 0 : funds.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.openfund_rank_item_wealth, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FundRankItem item = funds.get(position);
        holder.name.setText(item.fundName);
        holder.code.setText(item.fundCode);
        // The fundNav view holds the publish date, and fundValue holds the item's extra text.
        holder.nav.setText(item.publishDate);
        holder.value.setText(item.extra);
        // Each bind makes a fresh listener that captures this row's item, so a recycled view never
        // reports an older fund; with no callback, the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onFundRankItemClick(item);
        });
    }

    /**
     * Finds the four text views once per row view, so binding does no view lookups.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name, code, nav, value;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.fundName);
            code = v.findViewById(R.id.fundCode);
            nav = v.findViewById(R.id.fundNav);
            value = v.findViewById(R.id.fundValue);
        }
    }
}

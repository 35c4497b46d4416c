/*
 * A fund ranking list whose data comes only from setFunds, which replaces the funds and the ranked
 * column and redraws every row. The item count is the number of funds plus one extra row when
 * hasMoreRow holds. onBindViewHolder treats any position past the funds as that row. Every row
 * uses the same layout and Holder, so the more row blanks the fund fields. Each bind sets a new
 * click listener.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRankItem;
import cn.com.ralvilix.supermarket.fund.ProductItem2;

import java.util.ArrayList;

/**
 * Fund ranking rows: name and code, NAV, and the value of the ranked field (the column named by
 * setFunds). With a fund type and showMore, a last row opens that type's long list.
 */
public final class FundListAdapter extends RecyclerView.Adapter<FundListAdapter.Holder> {
    public interface OnMoreClickListener {
        void onMoreClick(ProductItem2 type);
    }

    private final ProductItem2 fundType;
    private final boolean showMore;
    private final OnMoreClickListener moreListener;
    private final DataCallback listener;
    private ArrayList<FundRankItem> funds;
    private ProductItem2 column;

    public FundListAdapter(DataCallback listener) {
        // With no fund type and no more-listener, this adapter never shows the more row.
        this(null, false, null, listener);
    }

    public FundListAdapter(ProductItem2 fundType, boolean showMore, OnMoreClickListener moreListener, DataCallback listener) {
        this.fundType = fundType;
        this.showMore = showMore;
        this.moreListener = moreListener;
        this.listener = listener;
    }

    /** A null list clears the rows. */
    public void setFunds(ArrayList<FundRankItem> funds, ProductItem2 column) {
        this.funds = funds;
        this.column = column;
        notifyDataSetChanged();
    }

    private boolean hasMoreRow() {
        // Every condition is needed. The more row's bind reads fundType.name and calls
        // moreListener, so neither may be null. With showMore true but zero funds, the count stays
        // 0.
        return showMore && fundType != null && moreListener != null && funds != null && !funds.isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, 10 funds with the more row gives 11 rows, and position 10 is the more row.
        return (funds == null ? 0 : funds.size()) + (hasMoreRow() ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.openfund_rank_item_wealth, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // funds is not null here, because a null list makes getItemCount return 0 and nothing is
        // bound.
        if (position >= funds.size()) {
            // A type without a name leaves only the fixed prefix.
            holder.name.setText("查看更多" + (fundType.name == null ? "" : fundType.name));
            // Holders are recycled between fund rows and the more row, so the fund fields must be
            // cleared here.
            holder.code.setText("");
            holder.nav.setText("");
            holder.value.setText("");
            // Replaces any fund click listener left on a recycled holder.
            holder.itemView.setOnClickListener(v -> moreListener.onMoreClick(fundType));
            return;
        }
        final FundRankItem item = funds.get(position);
        holder.name.setText(item.fundName);
        holder.code.setText(item.fundCode);
        holder.nav.setText(item.nav);
        holder.value.setText(item.percentage);
        // The ranked column's name is read by accessibility services. A null column clears any
        // description left by an earlier bind.
        holder.value.setContentDescription(column == null ? null : column.name);
        // The item is captured per bind, so a recycled holder always reports the fund it currently
        // shows. A null DataCallback turns the tap into nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onFundRankItemClick(item);
        });
    }

    /**
     * Holds the four text fields of the shared row layout, looked up once per created view.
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

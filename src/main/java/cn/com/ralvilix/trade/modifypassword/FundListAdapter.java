/*
 * Shows a list of fund balances so the user can pick one fund id, marks the row whose id matches
 * the current selection, and passes row taps on. The owner assigns fundList and selectedFundId
 * directly and then calls notifyDataSetChanged. Binding copies each item's fund id into its
 * holder, and a tap on the row hands that stored id to the listener given to the constructor.
 */
package cn.com.ralvilix.trade.modifypassword;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.fund3.FundBalance;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.ArrayList;

public final class FundListAdapter extends RecyclerView.Adapter<FundListAdapter.FundViewHolder> {
    /**
     * Can be null until the owner assigns it; getItemCount then reports zero, so no row is bound.
     */
    ArrayList<FundBalance> fundList;
    /**
     * Compared with each item's fund id during binding; a null value marks no row.
     */
    String selectedFundId;
    private OnFundClickListener listener;

    public FundListAdapter(OnFundClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (this.fundList == null) {
            return 0;
        }
        return this.fundList.size();
    }

    @Override
    public final FundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.select_fund_item, parent, false);
        return new FundViewHolder(itemView, this.listener);
    }

    @Override
    public final void onBindViewHolder(FundViewHolder holder, int position) {
        FundBalance item = this.fundList.get(position);
        // no divider below the last item
        boolean showDivider = position != getItemCount() - 1;
        boolean selected = item.fundId.equals(this.selectedFundId);
        // Both branches set the visibility explicitly because a recycled holder keeps whatever
        // state the previous row left on it.
        if (!showDivider) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if (selected) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // The holder keeps the id so that onClick reports the row as it was last bound, which
        // stays correct after recycling.
        holder.fundId = item.fundId;
        holder.fundNameView.setText(TradeTextUtils.maskIfEnabled(item.fundId));
    }

    public interface OnFundClickListener {
        void onFundClick(String fundId);
    }

    protected final class FundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView fundNameView;
        View selectedMark;
        View divider;
        String fundId;
        private OnFundClickListener listener;

        /**
         * Looks up the three child views once for each inflated row and registers the holder as
         * the row's click handler.
         */
        public FundViewHolder(View itemView, OnFundClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.fundNameView = (TextView) itemView.findViewById(R.id.fund);
            this.selectedMark = itemView.findViewById(R.id.select);
            this.divider = itemView.findViewById(R.id.divider);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            this.listener.onFundClick(this.fundId);
        }
    }
}

/*
 * Shows pledge holders as an expandable RecyclerView list, where each holder row can be followed
 * by one detail row. holders and expandedStates are parallel lists with one flag per holder.
 * resolvePosition walks the flags to map a flat adapter position to a holder index and a row type
 * (0 holder, 1 detail). getItemCount and getItemViewType both rely on that mapping. Tapping the
 * toggle area flips the flag and notifies a one-row insert or removal, and tapping the stock info
 * area passes the holder to itemClickListener.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.pledge.data.PledgeHolderInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

public final class PledgeStockHolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional; clicks on the stock info area are dropped while it is null.
     */
    ItemClickListener itemClickListener;
    ArrayList<PledgeHolderInfo> holders = new ArrayList<>();
    /**
     * Must have at least as many entries as holders, since getItemCount and onBindViewHolder index
     * it by holder position; true means that holder's detail row is shown.
     */
    List<Boolean> expandedStates = new ArrayList<>();
    private Context mContext;

    public final class PledgeStockViewHolder extends RecyclerView.ViewHolder {
        ImageView expHolderTv;
        View expandableLl;
        View expandToggleView;
        TextView holderCountTv;
        View stockInfoLl;
        TextView stockNameTv;
        TextView stockSymbolTv;
        TextView stockValueTv;
        TextView stockVolumeTv;
        TextView supRecentDateTv;
        TextView viewLine;

        public PledgeStockViewHolder(View view) {
            super(view);
            this.stockNameTv = (TextView) view.findViewById(R.id.stockNameTv);
            this.stockSymbolTv = (TextView) view.findViewById(R.id.stockCodeTv);
            this.holderCountTv = (TextView) view.findViewById(R.id.dateTv);
            this.expHolderTv = (ImageView) view.findViewById(R.id.expandableIv);
            this.supRecentDateTv = (TextView) view.findViewById(R.id.holderNameTv);
            this.stockVolumeTv = (TextView) view.findViewById(R.id.pledgeOrTV);
            this.stockValueTv = (TextView) view.findViewById(R.id.sharesTv);
            this.viewLine = (TextView) view.findViewById(R.id.marketValueTv);
            this.expandableLl = view.findViewById(R.id.dividerView);
            this.expandToggleView = view.findViewById(R.id.expandableLl);
            this.stockInfoLl = view.findViewById(R.id.stockInfoLl);
        }
    }

    public final class PledgeDetailViewHolder extends RecyclerView.ViewHolder {
        TextView pccTv;
        TextView pcicTv;
        TextView petTv;
        TextView petdTv;
        TextView shrRatioTv;
        TextView totalRhrRatioTv;

        public PledgeDetailViewHolder(View view) {
            super(view);
            this.shrRatioTv = (TextView) view.findViewById(R.id.shrRatioTv);
            this.totalRhrRatioTv = (TextView) view.findViewById(R.id.totalRhrRatioTv);
            this.petTv = (TextView) view.findViewById(R.id.pledgeBgPriceTv);
            this.pccTv = (TextView) view.findViewById(R.id.pledgeEndPriceTv);
            this.petdTv = (TextView) view.findViewById(R.id.pledgeBgDateTV);
            this.pcicTv = (TextView) view.findViewById(R.id.pledgeEndDateTv);
        }
    }

    /**
     * Receives the holder record whose stock info area was tapped.
     */
    interface ItemClickListener {
        void onItemClick(PledgeHolderInfo pledgeHolderInfo);
    }

    public PledgeStockHolderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    // Maps an adapter position to its holder row, or to the detail row shown under an expanded holder
    private RowPosition resolvePosition(int position) {
        // childIndex keeps its default of -1 for holder rows.
        RowPosition rowPosition = new RowPosition();
        int index = 0;
        int row = 0;
        // row counts the rows taken by holders before index: one per holder, plus one more when
        // expanded. For flags [false, true, false] the rows are holder 0, holder 1, detail 1,
        // holder 2. Position 2 overshoots to row 3 at index 2 and resolves to group 1, childIndex
        // 2 - (3 - 1) = 0.
        while (index < this.expandedStates.size()) {
            if (row == position) {
                rowPosition.rowType = 0;
                rowPosition.groupIndex = index;
                break;
            } else if (row > position) {
                rowPosition.rowType = 1;
                rowPosition.groupIndex = index - 1;
                rowPosition.childIndex = position - (row - 1);
                break;
            } else {
                row++;
                if (this.expandedStates.get(index).booleanValue()) {
                    row++;
                }
                index++;
            }
        }
        // Reached only when the loop ran past the last flag without a match, so the position is
        // the last holder's detail row. For example, flags [false, true] and position 2 give group
        // 1, childIndex 0; with no flags, groupIndex comes out as -1.
        if (index >= this.expandedStates.size()) {
            rowPosition.rowType = 1;
            rowPosition.groupIndex = index - 1;
            rowPosition.childIndex = position - (row - 1);
        }
        return rowPosition;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is the rowType from getItemViewType: 0 inflates a holder row, 1 a detail row,
        // and any other value returns null.
        if (viewType == 0) {
            return new PledgeStockViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.hq_hs_pledge_stock_holder_item_view, viewGroup, false));
        }
        return viewType == 1 ? new PledgeDetailViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.hq_hs_pledge_stock_holder_child_item_view, viewGroup, false)) : null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both row types read the same record, since a detail row belongs to the holder above it.
        RowPosition rowPosition = resolvePosition(position);
        final int groupIndex = rowPosition.groupIndex;
        final PledgeHolderInfo pledgeHolderInfo = this.holders.get(groupIndex);
        if (rowPosition.rowType == 0) {
            final PledgeStockViewHolder pledgeStockViewHolder = (PledgeStockViewHolder) holder;
            pledgeStockViewHolder.stockNameTv.setText(pledgeHolderInfo.stockName);
            pledgeStockViewHolder.stockSymbolTv.setText(pledgeHolderInfo.stockCode);
            pledgeStockViewHolder.holderCountTv.setText(pledgeHolderInfo.annDate);
            // 8 and 0 are View.GONE and View.VISIBLE: the view found by R.id.dividerView is hidden
            // while the holder is expanded, and the arrow then points up.
            pledgeStockViewHolder.expandableLl.setVisibility(this.expandedStates.get(rowPosition.groupIndex).booleanValue() ? 8 : 0);
            pledgeStockViewHolder.expHolderTv.setImageResource(this.expandedStates.get(rowPosition.groupIndex).booleanValue() ? R.drawable.arrow_up : R.drawable.arrow_down);
            pledgeStockViewHolder.supRecentDateTv.setText(pledgeHolderInfo.holderName);
            pledgeStockViewHolder.stockVolumeTv.setText(pledgeHolderInfo.pledgor);
            pledgeStockViewHolder.stockValueTv.setText(pledgeHolderInfo.shares);
            pledgeStockViewHolder.viewLine.setText(pledgeHolderInfo.marketValue);
            // groupIndex is captured at bind time, so the toggle flips the flag of the holder this
            // row was bound to.
            pledgeStockViewHolder.expandToggleView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    // The flag changes before the notify call so getItemCount already gives the
                    // new count; the detail row sits directly below its holder, hence position + 1
                    // and a count of one.
                    if (PledgeStockHolderAdapter.this.expandedStates.get(groupIndex).booleanValue()) {
                        PledgeStockHolderAdapter.this.expandedStates.set(groupIndex, Boolean.valueOf(false));
                        PledgeStockHolderAdapter.this.notifyItemRangeRemoved(pledgeStockViewHolder.getAdapterPosition() + 1, 1);
                    } else {
                        PledgeStockHolderAdapter.this.expandedStates.set(groupIndex, Boolean.valueOf(true));
                        PledgeStockHolderAdapter.this.notifyItemRangeInserted(pledgeStockViewHolder.getAdapterPosition() + 1, 1);
                    }
                    // The holder row is not rebound after a toggle, so its divider and arrow are
                    // updated here directly.
                    pledgeStockViewHolder.expandableLl.setVisibility(PledgeStockHolderAdapter.this.expandedStates.get(groupIndex).booleanValue() ? 8 : 0);
                    pledgeStockViewHolder.expHolderTv.setImageResource(PledgeStockHolderAdapter.this.expandedStates.get(groupIndex).booleanValue() ? R.drawable.arrow_up : R.drawable.arrow_down);
                }
            });
            pledgeStockViewHolder.stockInfoLl.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    if (PledgeStockHolderAdapter.this.itemClickListener != null) {
                        PledgeStockHolderAdapter.this.itemClickListener.onItemClick(pledgeHolderInfo);
                    }
                }
            });
        } else if (rowPosition.rowType == 1) {
            PledgeDetailViewHolder pledgeDetailViewHolder = (PledgeDetailViewHolder) holder;
            pledgeDetailViewHolder.shrRatioTv.setText(pledgeHolderInfo.shrRatio);
            pledgeDetailViewHolder.totalRhrRatioTv.setText(pledgeHolderInfo.totalShrRatio);
            pledgeDetailViewHolder.petTv.setText(pledgeHolderInfo.pledgeBgPrice);
            pledgeDetailViewHolder.pccTv.setText(pledgeHolderInfo.pledgeEndPrice);
            pledgeDetailViewHolder.petdTv.setText(pledgeHolderInfo.pledgeBgDate);
            pledgeDetailViewHolder.pcicTv.setText(pledgeHolderInfo.pledgeEndDate);
        }
    }

    @Override
    public final int getItemCount() {
        // An empty or null flag list gives zero rows even when holders is not empty.
        if (this.expandedStates == null || this.expandedStates.size() == 0) {
            return 0;
        }
        int count = 0;
        // Counts one row per holder plus one per expanded holder; the loop runs over holders but
        // reads expandedStates, relying on the parallel-list rule.
        for (int index = 0; index < this.holders.size(); index++) {
            count++;
            if (this.expandedStates.get(index).booleanValue()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Recomputes the mapping on every call by walking the flags from the start.
        return resolvePosition(position).rowType;
    }
}

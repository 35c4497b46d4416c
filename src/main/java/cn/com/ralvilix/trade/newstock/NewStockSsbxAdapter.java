/*
 * Binds the rows of a sectioned list whose base class supplies both section tiles and stock
 * entries, and lets at most one stock row expand to show its button bar. The expanded row is
 * tracked twice: selectedItem survives recycling, and selectedHolder is the view holder showing it
 * now. onBindViewHolder re-derives selectedHolder from the stock code on each rebind. Tapping a
 * row's detail bar collapses the previous row, expands the new one and reports its layout
 * position. The two buttons pass selectedItem to the fragment's listener, one of them with a
 * prefix string chosen by the halt state.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.ipo.StockDetail;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.widget.StockCodeMarketView;

public final class NewStockSsbxAdapter extends NewStockSectionAdapter {

    /**
     * The stock whose row is expanded, or null when none is; rows are matched to it by stockCode,
     * not by object identity.
     */
    StockDetail selectedItem;
    /**
     * The holder now showing selectedItem, or null when no row is selected or the selected row is
     * not bound.
     */
    SsbxViewHolder selectedHolder;
    PositionListener positionListener;
    /**
     * Stays null unless code in the package sets it, and while it is null both buttons do nothing.
     */
    NewStockSsbxFragment.OnSsStockClickListener actionListener;
    // toggles the button bar of the tapped row; tapping the expanded row collapses it
    private final View.OnClickListener barClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Collapses the old row first, so at most one bar is visible after the click.
            if(selectedHolder != null) {
                selectedHolder.setExpanded(false);
            }
            // The tag set in the holder's constructor identifies the tapped row; tapping the row
            // that is already expanded clears the selection and leaves it collapsed.
            if(selectedHolder == v.getTag()) {
                selectedItem = null;
                selectedHolder = null;
            } else {
                selectedHolder = (SsbxViewHolder) v.getTag();
                selectedItem = selectedHolder.boundItem;
                selectedHolder.setExpanded(true);
                final int position = selectedHolder.getLayoutPosition();
                // The listener comes from the constructor and is called without a null check, so
                // it must be non-null.
                positionListener.onItemSelected(position);
            }
        }
    };
    private final View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(actionListener != null) {
                // Reports selectedItem, not the item bound to the tapped row.
                actionListener.onStockClick(selectedItem);
            }
        }
    };
    private final View.OnClickListener orderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(actionListener != null) {
                // The prefix defaults to the newstockYss string and switches to newstockJsss when
                // the selected stock reports isHalted.
                String prefix = v.getContext().getResources().getString(R.string.newstockYss);
                if (selectedItem.isHalted()) {
                    prefix = v.getContext().getResources().getString(R.string.newstockJsss);
                }
                actionListener.onStockClickWithReason(selectedItem, prefix);
            }
        }
    };

    public NewStockSsbxAdapter(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_ssbx_list_item, parent, false);
        return new SsbxViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createExtraHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_ssbx_listtile, parent, false);
        return new SgDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; only SsbxViewHolder rows are filled below, and other holders
        // keep what the base class bound.
        super.onBindViewHolder(holder, position);
        if(holder instanceof SsbxViewHolder) {

            Object entry = getItem(position);
            // getItem returns Object because the list mixes entry kinds; entries that are not
            // StockDetail are skipped.
            if (entry != null && entry instanceof StockDetail) {

                StockDetail item = (StockDetail) entry;
                final SsbxViewHolder ssbxHolder = (SsbxViewHolder) holder;

                if(item != null) {
                    ssbxHolder.boundItem = item;
                    ssbxHolder.codeMarketView.setStockCode(item.stockCode);
                    ssbxHolder.nameView.setText(item.stockName);
                    ssbxHolder.zjcjView.setText(item.sector);
                    // prevClose and upperLimit are shown with "%" appended and coloured by their
                    // sign, so -1.5 becomes "-1.5%" in the colour for signum -1.
                    ssbxHolder.zdfView.setText(item.prevClose.toString() + "%");
                    int color = QuoteFormatter.getFixedZdColor(item.prevClose.signum());
                    ssbxHolder.zjcjView.setTextColor(color);
                    ssbxHolder.zdfView.setTextColor(color);
                    ssbxHolder.ljzdfView.setText(item.upperLimit.toString() + "%");
                    color = QuoteFormatter.getFixedZdColor(item.upperLimit.signum());
                    ssbxHolder.ljzdfView.setTextColor(color);
                    ssbxHolder.zttsView.setText(item.remark);
                    ssbxHolder.fxPriceView.setText(item.listingDate);
                    ssbxHolder.ssDateView.setText(item.currency);
                    if(item.market != null) {
                        ssbxHolder.codeMarketView.setMarket(item.market);
                    }
                }

                // Rebinding re-applies the expansion: the row with the selected stock code expands
                // and becomes selectedHolder, and every other row collapses.
                if(selectedItem != null && item.stockCode.equals(selectedItem.stockCode)) {
                    ssbxHolder.setExpanded(true);
                    selectedHolder = ssbxHolder;
                } else {
                    ssbxHolder.setExpanded(false);
                    // A recycled holder that used to show the selected stock drops the reference,
                    // so a later click does not collapse a row that now shows another stock.
                    if(selectedHolder == ssbxHolder) {
                        selectedHolder = null;
                    }
                }

                // The shared listeners are reattached on each bind; they find their row through
                // the view tag or selectedItem, not through the position.
                ssbxHolder.detailBar.setOnClickListener(barClickListener);
                ssbxHolder.hqView.setOnClickListener(detailClickListener);
                ssbxHolder.sgDetailView.setOnClickListener(orderClickListener);
            }
        }
    }

    public static final class SsbxViewHolder extends RecyclerView.ViewHolder {

        LinearLayout detailBar;
        private LinearLayout buttonBar;
        TextView nameView;
        TextView zjcjView;
        TextView zdfView;
        TextView ljzdfView;
        TextView zttsView;
        TextView fxPriceView;
        TextView ssDateView;
        StockCodeMarketView codeMarketView;
        TextView hqView;
        TextView sgDetailView;

        StockDetail boundItem;

        public SsbxViewHolder(@NonNull View itemView) {
            super(itemView);
            detailBar = itemView.findViewById(R.id.ssDetailBar);
            // The tag lets barClickListener map a clicked bar back to this holder.
            detailBar.setTag(this);
            nameView = itemView.findViewById(R.id.stockNameTv);
            zjcjView = itemView.findViewById(R.id.zjcjTv);
            zdfView = itemView.findViewById(R.id.zdfTv);
            ljzdfView = itemView.findViewById(R.id.ljzdfTv);
            zttsView = itemView.findViewById(R.id.zttsTv);
            fxPriceView = itemView.findViewById(R.id.fxPriceTv);
            ssDateView = itemView.findViewById(R.id.ssDateTv);
            buttonBar = itemView.findViewById(R.id.buttonBar);
            codeMarketView = itemView.findViewById(R.id.codeMarket);
            hqView = itemView.findViewById(R.id.hqTv);
            sgDetailView = itemView.findViewById(R.id.sgDetailTv);
        }

        /**
         * True shows the button bar, and false sets it GONE so it takes no space and the row gets
         * shorter.
         */
        public void setExpanded(boolean checked) {
            if(checked) {
                buttonBar.setVisibility(View.VISIBLE);
            } else {
                buttonBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the layout position of a row each time that row becomes expanded.
     */
    public interface PositionListener {
        void onItemSelected(final int position);
    }
}

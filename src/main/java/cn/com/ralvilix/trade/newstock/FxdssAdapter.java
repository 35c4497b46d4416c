/*
 * Shows NewStockItem entries inside the section list of NewStockSectionAdapter, with its own
 * extra-row layout and the stock-row layout it shares with JjsgAdapter. The base class picks the
 * holder per position and binds first. This class then fills stock rows and wires a row click that
 * hands the item and its dateKey to the OnItemClickListener. Positions whose entry is null or not
 * a NewStockItem keep whatever the base bind left.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.ipo.NewStockItem;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.StockCodeMarketView;

public final class FxdssAdapter extends NewStockSectionAdapter {

    OnItemClickListener listener;

    public FxdssAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        // Shares newstock_jjsg_list_item with JjsgAdapter, so the ids StockItemViewHolder looks up
        // must exist in that layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_jjsg_list_item, parent, false);
        return new StockItemViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder createExtraHolder(ViewGroup parent) {
        // Extra rows get a PlainViewHolder and no binding in this class; their content comes from
        // the newstock_fxdss_listtile layout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_fxdss_listtile, parent, false);
        return new PlainViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int holderPosition) {

        // The base binding runs first, so the fields set below are the last ones written.
        super.onBindViewHolder(viewHolder, holderPosition);

        if (viewHolder instanceof StockItemViewHolder) {
            final Object entry = getItem(holderPosition);
            if (entry != null && entry instanceof NewStockItem) {

                final NewStockItem newStockItem = (NewStockItem)entry;

                StockItemViewHolder stockItemViewHolder = (StockItemViewHolder)viewHolder;
                stockItemViewHolder.codeMarketView.setStockCode(newStockItem.stockCode);
                stockItemViewHolder.stockNameTv.setText(newStockItem.stockName);
                stockItemViewHolder.priceTv.setText(newStockItem.price);
                // Here sylTv receives listingDate and sgLimitTv receives subscribeDate, whatever
                // the view names suggest.
                stockItemViewHolder.sylTv.setText(newStockItem.listingDate);
                stockItemViewHolder.sgLimitTv.setText(newStockItem.subscribeDate);
                // setMarket is only ever called with a non-null market.
                if (newStockItem.market != null) {
                    stockItemViewHolder.codeMarketView.setMarket(newStockItem.market);
                }

                // A new listener replaces the previous row's one on every bind; it captures this
                // row's final item, so a click reports the right entry after scrolling.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FxdssAdapter.this.listener != null)
                            FxdssAdapter.this.listener.onItemClick(newStockItem, newStockItem.dateKey);
                    }
                });
            }
        }
    }

    /***
     * StockItemViewHolder
     */
    public static final class StockItemViewHolder extends RecyclerView.ViewHolder {

        StockCodeMarketView codeMarketView;
        TextView stockNameTv;
        TextView priceTv;
        TextView sylTv;
        TextView sgLimitTv;

        public StockItemViewHolder(View itemView) {
            super(itemView);

            codeMarketView = (StockCodeMarketView) itemView.findViewById(R.id.codeMarket);
            stockNameTv = (TextView) itemView.findViewById(R.id.stockNameTv);
            priceTv = (TextView) itemView.findViewById(R.id.priceTv);
            sylTv = (TextView) itemView.findViewById(R.id.sylTv);
            sgLimitTv = (TextView) itemView.findViewById(R.id.sgLimitTv);
        }
    }

    public interface OnItemClickListener {
        /**
         * dateKey is sent as its own argument, although it is read from the same item.
         */
        void onItemClick(NewStockItem item, String dateKey);
    }
}

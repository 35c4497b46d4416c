/*
 * Shows StockInfo entries in the section list of NewStockSectionAdapter, which picks the holder
 * type per position and binds first. Stock rows reuse the newstock_jjsg_list_item layout that
 * FxdssAdapter also uses, but fill it with different StockInfo fields. A click passes the
 * StockInfo to the OnItemClickListener. Extra rows are inflated from newstock_jjsg_listtile and
 * get no further binding here.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.ipo.StockInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.StockCodeMarketView;

public final class JjsgAdapter extends NewStockSectionAdapter {

    OnItemClickListener listener;

    public JjsgAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_jjsg_list_item, parent, false);
        return new StockItemViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder createExtraHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_jjsg_listtile, parent, false);
        return new PlainViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int holderPosition) {

        // The base bind runs first; stock rows are then overwritten below.
        super.onBindViewHolder(viewHolder, holderPosition);

        if (viewHolder instanceof StockItemViewHolder) {
            final Object entry = getItem(holderPosition);
            if (entry != null && entry instanceof StockInfo) {

                final StockInfo stockInfo = (StockInfo)entry;

                StockItemViewHolder stockItemViewHolder = (StockItemViewHolder)viewHolder;
                // The code view gets sectorCode, and the other labels take listingDate, fullName
                // and spellCode in turn, whatever the view ids suggest.
                stockItemViewHolder.codeMarketView.setStockCode(stockInfo.sectorCode);
                stockItemViewHolder.stockNameTv.setText(stockInfo.stockName);
                stockItemViewHolder.priceTv.setText(stockInfo.listingDate);
                stockItemViewHolder.sylTv.setText(stockInfo.fullName);
                stockItemViewHolder.sgLimitTv.setText(stockInfo.spellCode);
                // The market is applied only when present, after the code has been set.
                if (stockInfo.market != null) {
                    stockItemViewHolder.codeMarketView.setMarket(stockInfo.market);
                }

                // The listener is rebound on every bind, so a recycled row reports the StockInfo
                // it shows now; the final local holds this position's entry.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (JjsgAdapter.this.listener != null)
                            JjsgAdapter.this.listener.onItemClick(stockInfo);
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
         * Receives the StockInfo exactly as bound to the clicked row.
         */
        void onItemClick(StockInfo stockInfo);
    }
}

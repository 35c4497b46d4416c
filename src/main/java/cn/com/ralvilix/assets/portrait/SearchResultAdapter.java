/*
 * Shows position stocks as name and code rows and reports a tapped row's stock to the listener
 * passed in at construction. setData swaps the list and redraws every row; a null list shows no
 * rows.
 */
package cn.com.ralvilix.assets.portrait;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.PositionModels;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.List;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * Receives the stock of the tapped row.
     */
    interface OnStockClickListener {
        void onStockClick(PositionModels.PositionStock stock);
    }

    private List<PositionModels.PositionStock> stockList;
    OnStockClickListener clickListener;

    public SearchResultAdapter(OnStockClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(List<PositionModels.PositionStock> stockList) {
        // The list is kept by reference, so later changes to it appear only after another setData
        // or notify call.
        this.stockList = stockList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The row is inflated with attachToRoot false, since RecyclerView attaches rows itself.
        View rootView = layoutInflater.inflate(R.layout.portrait_reply_search_item, viewGroup, false);
        return new StockViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StockViewHolder stockHolder = (StockViewHolder) viewHolder;
        final PositionModels.PositionStock stock;
        // An index past the end of the list yields no stock, and then the holder is left
        // unchanged.
        if(stockList != null && stockList.size()>i){
            stock = stockList.get(i);
        } else {
            stock = null;
        }
        if (stock != null) {
            stockHolder.stockNameView.setText(stock.stockName);
            stockHolder.stockCodeView.setText(stock.stockCode);
            // Hides the divider on every third row starting at position 0, e.g. rows 0, 3 and 6,
            // and shows it on all the others.
            stockHolder.dividerView.setVisibility(i % 3 == 0 ? View.GONE : View.VISIBLE);
            // A new listener is set on each bind so a tap reports the stock now at this position;
            // ThrottledClickListener forwards clicks to dispatchClick.
            stockHolder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View view) {
                    if (clickListener != null) {
                        clickListener.onStockClick(stock);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return stockList == null ? 0 : stockList.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binding never searches the layout
     * again.
     */
    final class StockViewHolder extends RecyclerView.ViewHolder {
        TextView stockNameView;
        TextView stockCodeView;
        View dividerView;
        public StockViewHolder(View itemView) {
            super(itemView);
            stockNameView = (TextView) itemView.findViewById(R.id.stockNameTv);
            stockCodeView = (TextView) itemView.findViewById(R.id.stockCodeTv);
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }
}

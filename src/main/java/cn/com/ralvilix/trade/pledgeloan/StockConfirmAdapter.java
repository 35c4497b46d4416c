/*
 * Lists the stocks of a borrow trial on the confirm page: a header row at position 0, then one row
 * per BorrowTrailItem. stocks and names are parallel lists read by the same index, so names needs
 * an entry for every stock.
 */
package cn.com.ralvilix.trade.pledgeloan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.BorrowTrailResult;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.List;

public final class StockConfirmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<BorrowTrailResult.BorrowTrailItem> stocks;
    final List<String> names;

    public StockConfirmAdapter(List<BorrowTrailResult.BorrowTrailItem> stocks, List<String> names) {
        this.stocks = stocks;
        this.names = names;
    }

    @Override public final int getItemCount() {
        // One extra row for the header: three stocks give a count of 4.
        return this.stocks.size() + 1;
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns 0 for the header and 1 for every
        // stock row.
        if (viewType == 0)
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_borrow_confirm_stock_head, parent, false));
        else
            return new StockItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_borrow_confirm_stock_item, parent, false));
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // The header row has no data to bind; stock rows shift by one, so position 2 shows
        // stocks.get(1) and names.get(1).
        if (position > 0) {
            StockItemViewHolder holder = (StockItemViewHolder) vh;
            final int i = position - 1;

            final BorrowTrailResult.BorrowTrailItem item = this.stocks.get(i);
            String name = this.names.get(i);

            holder.stockName.setText(name);
            // Code and market go to the same StockCodeMarketView through separate setters.
            holder.codeMarket.setStockCode(item.stockCode);
            holder.codeMarket.setMarket(item.market);
            holder.share.setText(item.underlyingQty);
            holder.money.setText(item.canFinAmt);
            holder.warnLine.setText(item.warnLine);
            holder.triggerLine.setText(item.triggerLine);
        }
    }

    @Override public final int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    /**
     * Holds the six views of one stock row, looked up once per inflation so that binding only sets
     * values.
     */
    final class StockItemViewHolder extends RecyclerView.ViewHolder {
        final TextView stockName;
        final StockCodeMarketView codeMarket;
        final TextView money;
        final TextView share;
        final TextView warnLine;
        final TextView triggerLine;

        public StockItemViewHolder(View itemView) {
            super(itemView);
            this.stockName = (TextView) itemView.findViewById(R.id.stockName);
            this.codeMarket = (StockCodeMarketView) itemView.findViewById(R.id.codeMarket);
            this.money = (TextView) itemView.findViewById(R.id.money);
            this.share = (TextView) itemView.findViewById(R.id.share);
            this.warnLine = (TextView) itemView.findViewById(R.id.warnLine);
            this.triggerLine = (TextView) itemView.findViewById(R.id.triggerLine);
        }
    }

    /**
     * The header layout has no bound data, so its holder keeps no view references.
     */
    final static class HeadViewHolder extends RecyclerView.ViewHolder {
        private HeadViewHolder(View itemView) {
            super(itemView);
        }
    }
}

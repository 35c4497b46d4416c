/*
 * Backs a ListView with a list of StockHolder entries, one row each. A row shows the secuid and
 * the account number, each passed through TradeTextUtils.maskIfEnabled, plus the extra1 text and
 * the market name. Row views are recycled, with a holder kept in the view's tag so later binds
 * reuse its view references. The list is held in a package-private field that this class never
 * assigns.
 */
package cn.com.ralvilix.trade.rzrq;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.account.StockHolder;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TradeTextUtils;

import java.util.ArrayList;

public final class StockHolderAdapter extends BaseAdapter {
    /**
     * When null, the adapter reports zero rows.
     */
    ArrayList<StockHolder> stockList;

    @Override
    public final int getCount() {
        return this.stockList == null ? 0 : this.stockList.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.getStockAt(position);
    }

    private StockHolder getStockAt(int position) {
        // A position past the end gives null instead of an exception.
        return (this.stockList == null) || (position >= this.stockList.size()) ?
                null : this.stockList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            // Inflates only when no recycled view is offered, and stores the holder in the tag so
            // later binds skip findViewById.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rzrq_stock_holder_item, parent, false);
            itemView.setTag(new StockHolderViewHolder(itemView));
        }

        StockHolderViewHolder holder = (StockHolderViewHolder) itemView.getTag();

        // Positions come from the range getCount reports, so this normally returns an element of
        // stockList.
        final StockHolder stockHolder = this.getStockAt(position);
        // The secuid and the account number go through maskIfEnabled; the name and the market are
        // shown as they are.
        holder.secuIdView.setText(TradeTextUtils.maskIfEnabled(stockHolder.secuid));
        holder.nameView.setText(stockHolder.extra1);
        holder.custIdView.setText(TradeTextUtils.maskIfEnabled(stockHolder.accountNo));
        holder.marketView.setText(stockHolder.marketName);

        return itemView;
    }

    final class StockHolderViewHolder {
        TextView secuIdView;
        TextView nameView;
        TextView custIdView;
        TextView marketView;

        public StockHolderViewHolder(View itemView) {
            this.secuIdView = itemView.findViewById(R.id.secuid);
            this.nameView = itemView.findViewById(R.id.name);
            this.custIdView = itemView.findViewById(R.id.custid);
            this.marketView = itemView.findViewById(R.id.market);
        }
    }
}

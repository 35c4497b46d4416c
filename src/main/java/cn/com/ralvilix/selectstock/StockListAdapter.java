/*
 * RecyclerView adapter for the picker lists. It holds a StockItem list that fragments replace
 * wholesale through setData, which redraws every row. Each bound row shows code, name and badges,
 * and a tap on its item layout passes that StockItem to the StockClickListener given at
 * construction.
 */
package cn.com.ralvilix.selectstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.widget.StockBadgesView;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.tradecore.R;

import java.util.ArrayList;

public final class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    StockClickListener listener;
    private ArrayList<StockItem> stocks;

    public StockListAdapter(StockClickListener listener) {
        this.listener = listener;
    }

    public final void setData(ArrayList<StockItem> stocks) {
        // The list is kept by reference, so later changes made by the caller show only after
        // another notify.
        this.stocks = stocks;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, which is how clear empties the view with setData(null).
        return stocks != null && stocks.size() > 0 ? stocks.size() : 0;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectstock_list_item, parent, false);
        return new StockListViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof StockListViewHolder)) return;

        StockListViewHolder itemHolder = (StockListViewHolder) holder;
        // RecyclerView binds only positions below getItemCount, so stocks is non-null here. A null
        // entry leaves the recycled row showing whatever it last held.
        final StockItem stockItem = stocks.get(position);
        if (stockItem == null) {
            return;
        }
        itemHolder.codeView.setText(stockItem.stockCode);
        itemHolder.nameView.setText(stockItem.stockName);
        itemHolder.badgesView.updateBadges(stockItem.stockCode, stockItem.exchangeId);
        itemHolder.badgesView.setVisibility(View.VISIBLE);
        // A new listener per bind captures this row's item and replaces the one from any earlier
        // item.
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStockClick(stockItem);
                }
            }
        });
    }
    @Override
    public final int getItemViewType(int position) {
        // There is a single view type, so every row comes from onCreateViewHolder with the same
        // layout.
        return 1;
    }

    public static final class StockListViewHolder extends RecyclerView.ViewHolder {
        ViewGroup itemLayout;
        TextView codeView;
        TextView nameView;
        StockBadgesView badgesView;

        public StockListViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.itemLL);
            codeView = itemView.findViewById(R.id.stockCode);
            nameView = itemView.findViewById(R.id.stockNameTv);
            badgesView = itemView.findViewById(R.id.stockBadges);
        }
    }
}

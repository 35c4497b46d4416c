/*
 * Base for stock list adapters that hold rows as quote-field maps in a SparseArray keyed by
 * position. The row count is stored separately and can exceed the filled positions; getItemData
 * returns null for any position without a map, and bindItemClicks opens the stock for a row on tap
 * or long press.
 */
package cn.com.ralvilix.hq.hs.marketdata;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;

/**
 * 个股列表适配器的基类。
 */
public abstract class MarketDataAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    protected SparseArray<EnumMap<QuoteField, Object>> dataMap;
    protected int itemCount;

    /**
     * Every call redraws the whole list.
     */
    public final void setData(int itemCount, SparseArray<EnumMap<QuoteField, Object>> dataMap) {
        this.dataMap = dataMap;
        this.itemCount = itemCount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    protected final void bindItemClicks(final RecyclerView.ViewHolder holder, final EnumMap<QuoteField, Object> item) {
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                StockNavigator.openStockFromFields(holder.itemView.getContext(), item);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows it.
                StockNavigator.openStockFromFields(holder.itemView.getContext(), item);
                return true;
            }
        });
    }

    public final EnumMap<QuoteField, Object> getItemData(int position) {
        if (dataMap != null) {
            return dataMap.get(position);
        }
        return null;
    }
}

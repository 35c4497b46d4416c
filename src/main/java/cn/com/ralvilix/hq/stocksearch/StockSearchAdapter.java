/*
 * Shows each search-result map as a two-line platform row, name above code. setData only swaps the
 * list reference, so whoever calls it must notify the adapter afterwards. A tap turns every row
 * into a StockItem, records the tapped row's map in the search history, and then gives the
 * listener the full list together with the tapped index.
 */
package cn.com.ralvilix.hq.stocksearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.StockItemClickListener;
import cn.com.ralvilix.model.common.StockDataManager;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * The search screen's rows (history or results): name over code. A tapped stock joins the search
 * history and is handed on with the whole list.
 */
final class StockSearchAdapter extends RecyclerView.Adapter<StockSearchAdapter.Holder> {
    private ArrayList<EnumMap<QuoteField, Object>> data;
    private StockItemClickListener itemClickListener;

    /**
     * The list is stored by reference and no notify call is made here, so the caller has to
     * refresh the view after setting it.
     */
    void setData(ArrayList<EnumMap<QuoteField, Object>> data) {
        this.data = data;
    }

    void setItemClickListener(StockItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which lets the adapter be attached before any result
        // arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EnumMap<QuoteField, Object> row = data.get(position);
        // String.valueOf turns a missing name or code into the text "null" instead of throwing.
        holder.name.setText(String.valueOf(row.get(QuoteField.NAME)));
        holder.code.setText(String.valueOf(row.get(QuoteField.CODE)));
    }

    private static StockItem toStock(EnumMap<QuoteField, Object> row) {
        StockItem item = new StockItem();
        item.stockCode = String.valueOf(row.get(QuoteField.CODE));
        item.stockName = String.valueOf(row.get(QuoteField.NAME));
        // These casts expect EXCHID and CLASSID to hold Integer values; any other type throws
        // ClassCastException.
        item.exchangeId = (Integer) row.get(QuoteField.EXCHID);
        item.classId = (Integer) row.get(QuoteField.CLASSID);
        return item;
    }

    final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView name;
        final TextView code;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            code = itemView.findViewById(android.R.id.text2);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs while the holder is being removed or a data change is waiting for
            // layout, and such a tap is ignored, as is any tap when no listener is set.
            if (position == RecyclerView.NO_POSITION || itemClickListener == null) {
                return;
            }
            // Every row is converted, not just the tapped one, so the listener receives all
            // results and position selects the tapped stock within them.
            ArrayList<StockItem> stocks = new ArrayList<>();
            for (EnumMap<QuoteField, Object> row : data) {
                stocks.add(toStock(row));
            }
            // The history entry is written before the listener runs, in case the listener leaves
            // the screen.
            StockDataManager.addHistory(data.get(position));
            itemClickListener.onStockSelected(position, stocks);
        }
    }
}

/*
 * Binds A/H rows into ah_list_item by reusing AhListAdapter's view holder and its static bindRow,
 * so both adapters render a row the same way. It also overrides buildStockList to turn rows into
 * StockItem objects. The code, class and exchange for each item come from the nested map stored
 * under AH_A, while the name comes from the outer row.
 */
package cn.com.ralvilix.hq.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.list.AhListAdapter;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * 股票列表Adapter：AH股
 *
 */
public final class StockRankAdapter extends StockListAdapter<RecyclerView.ViewHolder> {
    public StockRankAdapter(ArrayList<EnumMap<QuoteField, Object>> data) {
        super(data);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItemView(parent, R.layout.ah_list_item);
        return new AhListAdapter.AhViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AhListAdapter.AhViewHolder viewHolder = (AhListAdapter.AhViewHolder) holder;
        EnumMap<QuoteField, Object> map = getItem(position);

        // A null row calls purge so a recycled holder does not keep the previous stock, and item
        // actions are bound only for real rows.
        if (map != null) {
            AhListAdapter.bindRow(viewHolder, map);
            bindItemActions(viewHolder, map);
        } else {
            viewHolder.purge();
        }

    }

    @Override
    protected final ArrayList<StockItem> buildStockList() {
        ArrayList<StockItem> stockItems = new ArrayList<>();
        // The count comes from getItemCount while rows are read from items by index, so both must
        // describe the same list.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            EnumMap<QuoteField, Object> map = items.get(i);
            Object ahAObj = map == null ? null : map.get(QuoteField.AH_A);
            // Rows whose AH_A is missing or is not an EnumMap are skipped. The returned list can
            // therefore be shorter than the row count, and its indices need not match adapter
            // positions.
            if (ahAObj instanceof EnumMap) {
                @SuppressWarnings("unchecked")
                EnumMap<QuoteField, Object> ahA = (EnumMap<QuoteField, Object>) ahAObj;
                StockItem item = new StockItem();
                Object nameObject = map.get(QuoteField.NAME);
                if (nameObject != null) {
                    item.stockName = nameObject.toString();
                }
                Object codeObject = ahA.get(QuoteField.CODE);
                if (codeObject != null) {
                    item.stockCode = codeObject.toString();
                }
                Object classObject = ahA.get(QuoteField.CLASSID);
                // classId and exchangeId are set only from Number values; otherwise they keep
                // StockItem's defaults.
                if (classObject instanceof Number) {
                    item.classId = ((Number) classObject).intValue();
                }
                Object exchObject = ahA.get(QuoteField.EXCHID);
                if (exchObject instanceof Number) {
                    item.exchangeId = ((Number) exchObject).intValue();
                }
                stockItems.add(item);
            }
        }
        return stockItems;
    }
}

/*
 * Base for RecyclerView adapters whose rows are EnumMaps from QuoteField to a value. Subclasses
 * supply view holders and call bindItemActions while binding. When a ListCallback is set, a tap
 * reports the tapped position with a StockItem list built from all rows, plus an optional
 * analytics event. A long press passes the same list back.
 */
package cn.com.ralvilix.hq.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

public abstract class StockListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    /**
     * May be null, in which case getItemCount reports 0 rows.
     */
    protected List<EnumMap<QuoteField, Object>> items;
    protected ListCallback stockItemListener;

    protected String statsEventId;
    protected HashMap<String, String> statsExtras;

    public StockListAdapter(ArrayList<EnumMap<QuoteField, Object>> items) {
        this.items = items;
    }

    public final void setItems(List<EnumMap<QuoteField, Object>> items) {
        this.items = items;
    }

    protected EnumMap<QuoteField, Object> getItem(int position) {
        return items.get(position);
    }

    public void setStockItemListener(ListCallback listener) {
        stockItemListener = listener;
    }

    protected static View inflateItemView(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 设置统计事件ID和附加参数
     */
    public final void setStatsConfig(String event, HashMap<String, String> extras) {
        statsEventId = event;
        statsExtras = extras;
    }

    /**
     * The list is built once per bind, so a tap delivers the rows as they were when this holder
     * was last bound. setItems without a rebind leaves the older lists in place. Nothing is
     * attached when no listener is set, so set the listener before binding.
     */
    protected final void bindItemActions(final RecyclerView.ViewHolder holder, final EnumMap<QuoteField, Object> item) {
        if (stockItemListener != null) {
            final ArrayList<StockItem> stockList = buildStockList();
            holder.itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    // Read at tap time rather than bind time, so the position reflects moves made
                    // since the bind.
                    int position = holder.getLayoutPosition();
                    stockItemListener.onListLoaded(position, stockList);
                    if (statsEventId != null) {
                        // A new map for each tap leaves statsExtras itself unchanged. A missing
                        // code or name is reported as an empty string.
                        HashMap<String, String> map = new HashMap<>();
                        if (statsExtras != null) {
                            map.putAll(statsExtras);
                        }

                        Object code = item.get(QuoteField.CODE);
                        Object name = item.get(QuoteField.NAME);
                        map.put("stockCode", code != null ? code.toString() : "");
                        map.put("stockName", name != null ? name.toString() : "");
                        UacReportKt.reportEvent(statsEventId, map);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    holder.getLayoutPosition();
                    stockItemListener.onListChanged(stockList);
                    // Returning false leaves the long press unconsumed, so lifting the finger can
                    // still deliver the normal click as well.
                    return false;
                }
            });
        }
    }

    /**
     * Makes one StockItem per row, in order, so the list index equals the adapter position.
     * CLASSID and EXCHID are copied only when stored as a Number: a Long 3 becomes 3, while a
     * String value is skipped and that field is left unset.
     */
    protected ArrayList<StockItem> buildStockList() {
        ArrayList<StockItem> list = new ArrayList<>();
        for (int i = 0, size = getItemCount(); i < size; i++) {
            EnumMap<QuoteField, Object> map = items.get(i);
            StockItem item = new StockItem();
            Object name = map.get(QuoteField.NAME);
            if (name != null) {
                item.stockName = name.toString();
            }
            Object code = map.get(QuoteField.CODE);
            if (code != null) {
                item.stockCode = code.toString();
            }
            Object classId = map.get(QuoteField.CLASSID);
            if (classId instanceof Number) {
                item.classId = ((Number) classId).intValue();
            }
            Object exchId = map.get(QuoteField.EXCHID);
            if (exchId instanceof Number) {
                item.exchangeId = ((Number) exchId).intValue();
            }
            list.add(item);
        }
        return list;
    }
}

/*
 * RecyclerView adapter for a list of stocks held as quote-field maps in a SparseArray. Each bound
 * row shows the name, the code and three coloured quote values, plus badges when both code and
 * exchange are present. When a ListCallback is set, each bind rebuilds StockItems for all rows.
 * The row's click handler then sends the clicked layout position and that list to the callback.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.ListCallback;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.widget.StockBadgesView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;
import java.util.EnumMap;

public final class OptionalListAdapter extends RecyclerView.Adapter {
    /**
     * Read with rows.get(position), which looks up by key, so rows must be keyed 0 to size-1 for
     * each position to find its map.
     */
    private SparseArray<EnumMap<QuoteField, Object>> rows;
    ListCallback listener;

    static final class OptionalItemHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView codeView;
        final TextView turnoverView;
        final TextView changeView;
        final TextView changePercentView;
        final StockBadgesView badgesView;

        OptionalItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.stockName);
            codeView = itemView.findViewById(R.id.stockCode);
            turnoverView = itemView.findViewById(R.id.v0);
            changeView = itemView.findViewById(R.id.v1);
            changePercentView = itemView.findViewById(R.id.v2);
            badgesView = itemView.findViewById(R.id.stockBadges);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.optional_list_item, viewGroup, false);
        return new OptionalItemHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final OptionalItemHolder holder = (OptionalItemHolder) viewHolder;
        final SparseArray<EnumMap<QuoteField, Object>> rows = this.rows;
        Object name = null, code = null, exchid = null;
        // A missing table or a position at or past the size yields no row, and the holder is left
        // untouched.
        EnumMap<QuoteField, Object> row = (rows != null && position < rows.size()) ? rows.get(position) : null;
        if (row != null) {
            name = row.get(QuoteField.NAME);
            if (name != null) { // name
                holder.nameView.setText(name.toString());
            }
            code = row.get(QuoteField.CODE);
            if (code != null) { // code
                holder.codeView.setText(code.toString());
            }
            // The theme's primary text colour is passed to each setTextAndColor call as the colour
            // to use.
            int textColorPrimary = ThemeUtils.getThemeColor(holder.nameView.getContext(), R.attr.global_text_color_primary);
            QuoteFormatter.setTextAndColor(holder.turnoverView, row, QuoteField.ZJCJ, textColorPrimary);
            QuoteFormatter.setTextAndColor(holder.changeView, row, QuoteField.ZHD, textColorPrimary);
            QuoteFormatter.setTextAndColor(holder.changePercentView, row, QuoteField.ZDF, textColorPrimary);
            // The list covers every row, not just this one, so a click can hand over the whole
            // list with the clicked index.
            if (this.listener != null) {
                final ArrayList<StockItem> items = new ArrayList<>();
                int size = getItemCount();
                for (int i = 0; i < size; i++) {
                    // Fields that are missing or of the wrong type leave the StockItem defaults in
                    // place. CLASSID and EXCHID are used only when they are Numbers.
                    EnumMap<QuoteField, Object> map = rows.get(i);
                    StockItem item = new StockItem();
                    Object value = map.get(QuoteField.NAME);
                    if (value != null) item.stockName = value.toString();
                    value = map.get(QuoteField.CODE);
                    if (value != null) item.stockCode = value.toString();
                    value = map.get(QuoteField.CLASSID);
                    if (value instanceof Number) item.classId = ((Number) value).intValue();
                    value = map.get(QuoteField.EXCHID);
                    if (value instanceof Number) item.exchangeId = ((Number) value).intValue();
                    items.add(item);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at bind time, so
                        // it matches the row's current place.
                        int adapterPos = holder.getLayoutPosition();
                        OptionalListAdapter.this.listener.onListLoaded(adapterPos, items);
                    }
                });
            }
            String code1 = (String) code;
            exchid = row.get(QuoteField.EXCHID);
            if (code1 != null && exchid != null) {
                // An Integer is used as is. Any other value is parsed from its text, so a Long 2
                // becomes "2" and then 2.
                int exchidint = exchid instanceof Integer ? (int) exchid : Integer.parseInt(exchid.toString());
                holder.badgesView.updateBadges(code1, exchidint);
                holder.badgesView.setVisibility(View.VISIBLE);
            } else {
                holder.badgesView.setVisibility(View.GONE);
            }
        }
    }

    public final void setData(SparseArray<EnumMap<QuoteField, Object>> data) {
        rows = data;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return rows == null ? 0 : rows.size();
    }
}

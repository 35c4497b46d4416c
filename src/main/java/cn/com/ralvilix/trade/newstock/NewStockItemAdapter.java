/*
 * Supplies AdapterView rows from a list of field-to-value maps, one map per row, while subclasses
 * choose the row layout and how each map is shown. setItems swaps in a new list and asks attached
 * views to redraw. getView creates a view and its holder only when no recycled view is given,
 * keeps the holder in the view's tag, and then rebinds it to the row's map on every call. A null
 * list counts as zero rows.
 */
package cn.com.ralvilix.trade.newstock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;

import java.util.EnumMap;
import java.util.List;

public abstract class NewStockItemAdapter extends BaseAdapter {
    protected List<EnumMap<TradeField, Object>> items;

    public final void setItems(List<EnumMap<TradeField, Object>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null when no list has been set. Otherwise position must fall inside the list's
     * range, or the list's get call fails.
     */
    private EnumMap<TradeField, Object> getItemAt(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, so only bind runs again for it.
        if (convertView == null) {
            convertView = createItemView(parent);
            convertView.setTag(createHolder(convertView));
        }
        ItemHolder holder = (ItemHolder) convertView.getTag();
        holder.bind(getItemAt(position));
        return convertView;
    }

    protected abstract ItemHolder createHolder(View itemView);

    protected abstract View createItemView(ViewGroup parent);

    protected abstract class ItemHolder {
        protected View itemView;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * A missing field or a null value shows "--". Because setText is called in every case, a
         * recycled row never keeps the text of its previous item.
         */
        protected static void bindText(EnumMap<TradeField, Object> data, TradeField field, TextView textView) {
            Object value = data.get(field);
            if (value == null) {
                textView.setText("--");
                return;
            }
            textView.setText(value.toString());
        }

        protected static String formatValue(EnumMap<TradeField, Object> data, TradeField field) {
            Object value = data.get(field);
            if (value == null) {
                return "--";
            }
            return value.toString();
        }

        public abstract void bind(EnumMap<TradeField, Object> data);
    }
}

/*
 * Shows a list of subscription query records, each an EnumMap keyed by TradeField, in a list
 * adapter. getView inflates the row layout only when no recycled view is passed in. It caches the
 * looked-up TextViews in an ItemHolder stored as the view's tag, so reused rows skip findViewById.
 * Each row then copies seven fields into their TextViews through bindField. The items list is read
 * directly and may be null, which every accessor treats as an empty list.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;

import java.util.EnumMap;
import java.util.List;

public final class SubscribeQueryAdapter extends BaseAdapter {

    /**
     * Rows shown by the adapter, where null means no rows. After this is replaced, the list only
     * redraws once notifyDataSetChanged is called.
     */
    List<EnumMap<TradeField, Object>> items;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 根据索引返回产品项
     */
    private EnumMap<TradeField, Object> getItemAt(int position) {
        // An index at or past the end gives null instead of throwing, so getView can skip binding.
        if (items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemHolder holder;
        // A null convertView means no recycled row is available. Otherwise the holder set as its
        // tag on first inflation is reused.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_query_item, parent, false);
            holder = new ItemHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }
        EnumMap<TradeField, Object> item = getItemAt(position);
        if (item != null) {
            holder.position = position;
            ItemHolder.bindField(item, TradeField.OF_NAME, holder.nameView);
            ItemHolder.bindField(item, TradeField.OF_CODE, holder.codeView);
            ItemHolder.bindField(item, TradeField.YY_SATUS, holder.statusView);
            ItemHolder.bindField(item, TradeField.OF_SNO, holder.numberView);
            ItemHolder.bindField(item, TradeField.CPTLAMT, holder.moneyView);
            ItemHolder.bindField(item, TradeField.OCCURDATE, holder.subtimeView);
            ItemHolder.bindField(item, TradeField.RESERVEDATE, holder.timeView);
        }
        return view;
    }

    static final class ItemHolder {
        View itemView;
        int position;
        TextView nameView;
        TextView codeView;
        TextView statusView;
        TextView numberView;
        TextView moneyView;
        TextView subtimeView;
        TextView timeView;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.name);
            codeView = itemView.findViewById(R.id.code);
            statusView = itemView.findViewById(R.id.status);
            numberView = itemView.findViewById(R.id.number);
            moneyView = itemView.findViewById(R.id.money);
            subtimeView = itemView.findViewById(R.id.subtime);
            timeView = itemView.findViewById(R.id.time);
        }

        /**
         * Clears the TextView rather than leaving it untouched, so a recycled row does not keep a
         * previous item's value for an absent field. Present values are shown through toString.
         */
        static void bindField(EnumMap<TradeField, Object> item, TradeField field, TextView textView) {
            if (item == null) {
                textView.setText(null);
                return;
            }
            Object value = item.get(field);
            if (value == null) {
                textView.setText(null);
                return;
            }
            textView.setText(value.toString());
        }
    }
}

/*
 * Supplies the rows of a list of cancellable subscription records. Each row shows six fields from
 * a record map keyed by TradeField, and its cancel button hands that row's record and position to
 * the OnCancelListener given to the constructor. Other code in the package assigns records
 * directly, and a null list is treated as empty. Row views are recycled through a holder kept in
 * the view tag. getView rewrites the holder's position on every bind, so the button reports the
 * row it currently shows.
 */
package cn.com.ralvilix.trade.cashproduct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.List;

public final class CancelSubscribeAdapter extends BaseAdapter {

    /**
     * Set directly by other classes in the package; null means no rows. BaseAdapter only redraws
     * after notifyDataSetChanged, so a new list needs that call.
     */
    List<EnumMap<TradeField, Object>> records;

    private OnCancelListener listener;

    public CancelSubscribeAdapter(OnCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    /**
     * Get record according to position
     * @param position of data list
     * @return A record of business data, it's a EnumMap
     */
    private EnumMap<TradeField, Object> getRecord(int position) {
        if (records == null) {
            return null;
        }
        // A position at or past the end yields null instead of throwing, and getView then skips
        // binding for that row.
        if (position >= records.size()) {
            return null;
        }
        return records.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids change whenever rows shift.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A view is inflated only when there is none to recycle. Its holder is created once and
        // stored as the tag, and the cast below relies on that.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            itemView = inflater.inflate(R.layout.cancel_subscribe_item, parent, false);
            CancelSubscribeHolder viewHolder = new CancelSubscribeHolder(itemView);
            itemView.setTag(viewHolder);
        }
        final CancelSubscribeHolder holder = (CancelSubscribeHolder)itemView.getTag();
        EnumMap<TradeField, Object> record = getRecord(position);
        if (record != null) {
            //Cache record position,in order of holding correct the event of list selection
            holder.position = position;

            holder.bindText(record, TradeField.OF_NAME, holder.nameView);
            holder.bindText(record, TradeField.OF_CODE, holder.codeView);
            holder.bindText(record, TradeField.OF_SNO, holder.numberView);
            holder.bindText(record, TradeField.CPTLAMT, holder.moneyView);
            holder.bindText(record, TradeField.OCCURDATE, holder.subtimeView);
            holder.bindText(record, TradeField.RESERVEDATE, holder.timeView);
        }
        return itemView;
    }

    public interface OnCancelListener {
        void onCancel(EnumMap<TradeField, Object> record, int position);
    }

    final class CancelSubscribeHolder {

        View itemView;
        int position;
        TextView nameView;
        TextView codeView;
        TextView numberView;
        TextView moneyView;
        TextView subtimeView;
        TextView timeView;

        public CancelSubscribeHolder(View view) {
            itemView = view;
            nameView = view.findViewById(R.id.name);
            codeView = view.findViewById(R.id.code);
            numberView = view.findViewById(R.id.number);
            moneyView = view.findViewById(R.id.money);
            subtimeView = view.findViewById(R.id.subtime);
            timeView = view.findViewById(R.id.time);

            //设定按钮事件侦听器
            View button = view.findViewById(R.id.cancel);
            button.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    // The record is looked up at click time from the current list, using the
                    // position cached by the latest getView.
                    listener.onCancel(records.get(position), position);
                }
            });
        }

        /**
         * Bind  field-label should be show to text view
         *
         * @param record in this record stores value
         * @param field specified key
         * @param view to bind in relationship
         */
        final void bindText(EnumMap<TradeField, Object> record, TradeField field, TextView view) {
            // A null record or a missing value clears the text. Any other value shows its
            // toString, so a number 1000.5 shows as "1000.5".
            if (record == null) {
                view.setText(null);
                return;
            }
            Object value = record.get(field);
            if (value == null) {
                view.setText(null);
            } else {
                view.setText(value.toString());
            }
        }
    }
}

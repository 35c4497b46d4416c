/*
 * Renders FieldInfo entries from BaseListAdapter as label and value rows, using desc as the label
 * and the string form of value as the value. Only a row whose key is "exptime" can show the delay
 * control, and only while showDelay is true. A tap on that control calls the OnDelayClickListener
 * given at construction.
 */
package cn.com.ralvilix.quantitative.warning;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.BaseListAdapter;

public final class StockWarnDetailAdapter extends BaseListAdapter {
    /**
     * Package-private so code in this package can toggle it; it starts false, which hides the
     * delay control on every row.
     */
    boolean showDelay = false;
    OnDelayClickListener delayListener;

    public interface OnDelayClickListener {
        void onDelayClick();
    }

    public StockWarnDetailAdapter(OnDelayClickListener onDelayClickListener) {
        this.delayListener = onDelayClickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_warn_detail_item, parent, false);
        return new BaseViewHolder(itemView) {
            @Override
            public final void update(int position) {
                super.update(position);
                // Views are looked up on every update rather than cached. The delay view is set in
                // both branches because rows are recycled.
                FieldInfo item = (FieldInfo) getItem(position);

                TextView textView = (TextView)itemView.findViewById(R.id.text);
                TextView valueView = (TextView)itemView.findViewById(R.id.value);
                View delayView = itemView.findViewById(R.id.delay);
                if (showDelay && item.key.equals("exptime")) {
                    delayView.setVisibility(View.VISIBLE);
                    // The holder itself is the click listener, so the tap arrives in onClick
                    // below, which filters by view id.
                    delayView.setOnClickListener(this);
                } else {
                    delayView.setVisibility(View.GONE);
                }

                textView.setText(item.desc);
                Object value = item.value;
                // Requires item.value to be non-null.
                valueView.setText(value.toString());
            }

            @Override
            public final void onClick(View v) {
                super.onClick(v);
                if (v.getId() == R.id.delay) {
                    delayListener.onDelayClick();
                }
            }
        };
    }
}

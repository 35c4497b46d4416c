/*
 * Shows two parallel string arrays as rows of a RecyclerView, row i pairing keys[i] with values[i]
 * in the confirm_item layout. The row count follows keys alone. The values array may be null or
 * shorter than keys, and missing entries bind as empty. Each bind also pads the value view so that
 * its text starts just past the key's measured width.
 */
package cn.com.ralvilix.interactive;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

public final class ConfirmItemAdapter extends RecyclerView.Adapter {
    private String[] keys = null;
    private String[] values = null;

    protected final class ConfirmItemViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;
        /**
         * Captured once at creation and restored on every bind, because a recycled holder may
         * still carry the black colour set for an empty value.
         */
        ColorStateList defaultKeyColors;

        public ConfirmItemViewHolder(View view) {
            super(view);
            this.keyView = (TextView) view.findViewById(R.id.keyTv);
            this.valueView = (TextView) view.findViewById(R.id.valueTv);
            this.defaultKeyColors = this.keyView.getTextColors();
        }
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConfirmItemViewHolder vh = (ConfirmItemViewHolder) holder;
        String key = this.keys[position];
        if (key != null && key.length() > 0) {
            vh.keyView.setText(key);
        }

        // Guards against a null or shorter values array; for example, 3 keys and 2 values give row
        // 2 an empty value.
        String value = this.values != null && position < this.values.length ? this.values[position] : "";
        vh.keyView.setTextColor(vh.defaultKeyColors);
        if (value != null && value.length() > 0) {
            vh.valueView.setText(value);
        } else if (key != null && key.equals(vh.itemView.getContext().getString(R.string.stockHolder))) {
            vh.valueView.setText(vh.itemView.getContext().getString(R.string.noStockHolder));
        } else {
            vh.valueView.setText("");
            vh.keyView.setTextColor(vh.keyView.getContext().getResources().getColor(R.color.black_text));
        }

        // measure(0, 0) passes unspecified specs, so the width is the key text's natural width. A
        // 120 px key and a 16 px margin give the value 136 px of left padding.
        vh.keyView.measure(0, 0);
        int margin = vh.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
        vh.valueView.setPadding(vh.keyView.getMeasuredWidth() + margin, 0, 0, 0);
    }

    public ConfirmItemAdapter(String[] keys, String[] values) {
        this.keys = keys;
        this.values = values;
    }

    public final int getItemCount() {
        // A null keys array yields an empty list, so onBindViewHolder is never reached with it.
        return this.keys == null ? 0 : this.keys.length;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_item, parent, false);
        return new ConfirmItemViewHolder(view);
    }

    public final long getItemId(int position) {
        // The adapter position doubles as the stable id.
        return (long) position;
    }
}

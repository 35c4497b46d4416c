/*
 * RecyclerView adapter for label/value rows: setData swaps both arrays and rebinds, the label
 * array sets the row count, and each value is indented past its own label's measured width.
 */
package cn.com.ralvilix.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

public final class DualListAdapter extends RecyclerView.Adapter<DualListAdapter.DualListViewHolder>{

    /**
     * Drives getItemCount; null means no rows.
     */
    private String[] labels;
    /**
     * Optional, and may be shorter than labels.
     */
    private String[] values;

    public static final class DualListViewHolder extends RecyclerView.ViewHolder {

        TextView descView;
        TextView valueView;

        public DualListViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.fieldDescTv);
            valueView = itemView.findViewById(R.id.fieldValueTv);
        }
    }

    @Override
    public DualListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.duallist_item, parent, false);
        return new DualListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DualListViewHolder holder, int pos) {
        holder.descView.setText(labels[pos]);

        // Value text and padding are only set when a values array is present.
        if(values != null){
            // Rows past the end of values show an empty value.
            if (pos < values.length) {
                holder.valueView.setText(values[pos]);
            } else {
                holder.valueView.setText("");
            }

            // Measuring with 0,0 (an unspecified spec) gives the label's natural width even before
            // layout has run.
            holder.descView.measure(0,0);

            int padding = holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
            // Left padding is label width plus the margin, e.g. a 120px label and a 16px margin
            // give 136px, so the value text starts just right of the label.
            holder.valueView.setPadding(holder.descView.getMeasuredWidth() + padding, 0, 0, 0);
        }
    }

    public void setData(String[] labels, String[] values) {
        this.labels = labels;
        this.values = values;

        // Rebinds every row, since either array may have changed length.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.length;
    }
}

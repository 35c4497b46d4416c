/*
 * Shows label and value rows from a two-dimensional array, where each inner array holds a label at
 * index 0 and a value at index 1. A missing, null or empty value shows "--".
 */
package cn.com.ralvilix.trade.newstock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.trade.R;

public final class SubscriptionDetailAdapter extends RecyclerView.Adapter {
    /**
     * Read directly by position; a null inner array leaves its row unbound.
     */
    String[][] keyValues;

    public static final class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        TextView valueView;

        public DetailViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView) itemView.findViewById(R.id.labelTv);
            valueView = (TextView) itemView.findViewById(R.id.valueTv);
        }
    }

    @Override
    public final int getItemCount() {
        return keyValues == null ? 0 : keyValues.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailViewHolder h = (DetailViewHolder) holder;

        // Indexed without a null check on keyValues, which holds because getItemCount is zero
        // while it is null.
        String[] values = keyValues[position];

        if (values != null) {
            if (values.length > 0) {
                h.labelView.setText(values[0]);
            }

            // For example {"Fee"} and {"Fee", ""} both show "--" as the value, and {"Fee", "5"}
            // shows "5".
            if (values.length > 1) {
                String value = values[1];
                if (value == null || value.length() == 0) {
                    value = "--";
                }

                h.valueView.setText(value);
            } else {
                h.valueView.setText("--");
            }

            // A list of exactly one row hides that row's label, leaving only its value.
            if (getItemCount() == 1) {
                h.labelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newstock_sgdetail_item, parent, false);

        return new DetailViewHolder(v);
    }
}

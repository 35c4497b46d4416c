/*
 * Renders key/value rows in a RecyclerView. It takes the row count and the text of each cell from
 * a ConditionConfirmListener. After binding a row, it measures the key view and indents the value
 * view by the key's width plus a horizontal margin.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.quantitative.R;

public final class ConfirmItemAdapter extends RecyclerView.Adapter {
    /**
     * Supplies the row count and binds both cells. It is dereferenced without a null check, so it
     * must be non-null.
     */
    ConditionConfirmDialog.ConditionConfirmListener dialogCallback;

    protected final class ConfirmItemViewHolder extends RecyclerView.ViewHolder {
        public ConfirmItemViewHolder(final View itemView) {
            super(itemView);
            this.keyView = itemView.findViewById(R.id.keyTv);
            this.valueView = itemView.findViewById(R.id.valueTv);
        }

        TextView keyView;
        TextView valueView;
    }

    public ConfirmItemAdapter(final ConditionConfirmDialog.ConditionConfirmListener dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public final int getItemCount() {
        return dialogCallback.getCount();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(cn.com.ralvilix.global.R.layout.confirm_item, parent, false);
        return new ConfirmItemViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ConfirmItemViewHolder itemHolder = (ConfirmItemViewHolder) holder;
        // The listener fills both TextViews for this position before the key is measured, so the
        // measurement reflects the new key text.
        this.dialogCallback.bindLeftCell(position, itemHolder.keyView);
        this.dialogCallback.bindRightCell(position, itemHolder.valueView);
        // measure(0, 0) passes unspecified measure specs, so getMeasuredWidth gives the key text's
        // natural width. For example, a 120 px key with a 32 px margin gives the value 152 px of
        // left padding.
        itemHolder.keyView.measure(0, 0);
        final int margin = itemHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.global_horizontal_margin);
        itemHolder.valueView.setPadding(itemHolder.keyView.getMeasuredWidth() + margin, 0, 0, 0);
    }

    @Override
    public final long getItemId(final int position) {
        // Returns the position itself as the item id.
        return position;
    }
}

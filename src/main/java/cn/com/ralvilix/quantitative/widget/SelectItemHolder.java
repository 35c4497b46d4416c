/*
 * Binds one row of SingleChoiceAdapter, checking its box when the row is the selected position,
 * and on click makes this row the selection.
 */
package cn.com.ralvilix.quantitative.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.widget.BaseListAdapter;

final class SelectItemHolder extends BaseListAdapter<String, BaseListAdapter.BaseViewHolder>.BaseViewHolder {
    private final SingleChoiceAdapter adapter;

    SelectItemHolder(SingleChoiceAdapter adapter, View itemView) {
        // The base holder is an inner class, so the adapter is passed as its enclosing instance.
        adapter.super(itemView);
        this.adapter = adapter;
    }

    @Override
    public final void update(int position) {
        super.update(position);

        CheckBox checkBox = itemView.findViewById(R.id.checkBtn);
        checkBox.setChecked(adapter.selectedPosition == position);

        TextView text = itemView.findViewById(R.id.text);
        text.setText((String) adapter.getItem(position));
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        adapter.selectedPosition = position;
        // Rebinds every row so the previously checked box clears.
        adapter.notifyDataSetChanged();
    }
}

package cn.com.ralvilix.setting;

import android.view.View;

/**
 * Click handler for ordinary rows. It forwards the row's current item type to the adapter's
 * listener.
 */
final class GridAdapter$1 implements View.OnClickListener {
    final GridAdapter outer;
    final SettingViewHolder holder;

    GridAdapter$1(GridAdapter outer, SettingViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        outer.itemSelectListener.onItemSelected(holder.getItemType());
    }
}

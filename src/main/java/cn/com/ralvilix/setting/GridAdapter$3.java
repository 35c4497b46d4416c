package cn.com.ralvilix.setting;

import android.view.View;

/**
 * Click handler for the cache row.
 */
final class GridAdapter$3 implements View.OnClickListener {
    final GridAdapter outer;
    final CacheSizeItem cacheSizeItem;
    final SettingViewHolder holder;

    GridAdapter$3(GridAdapter outer, CacheSizeItem cacheSizeItem, SettingViewHolder holder) {
        this.outer = outer;
        this.cacheSizeItem = cacheSizeItem;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Taps are ignored while the size is still being computed, so the listener only fires once
        // a finished size is shown.
        if (cacheSizeItem.cacheCalculated) {
            outer.itemSelectListener.onItemSelected(holder.getItemType());
        }
    }
}

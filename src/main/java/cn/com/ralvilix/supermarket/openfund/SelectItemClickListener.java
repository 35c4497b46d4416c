/*
 * Handles a click on one select row. In single mode it toggles that row's choice. In multi mode it
 * acts only for the trailing row after the entries.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

final class SelectItemClickListener extends ThrottledClickListener {
    final OpenFundSelectAdapter adapter;
    final int position;

    SelectItemClickListener(OpenFundSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void dispatchClick(View view) {
        // Clicking the chosen row clears the choice to -1. Clicking any other row moves the choice
        // there.
        if (!this.adapter.fundGroup.hasTaCode()) {
            if (this.adapter.selectedIndex == this.position) {
                this.adapter.selectedIndex = -1;
            } else {
                this.adapter.selectedIndex = this.position;
            }
            // The callback runs before the rebind, so both see the new selectedIndex.
            this.adapter.callback.onRefresh();
            this.adapter.notifyDataSetChanged();
        } else if (this.position == this.adapter.fundGroup.entries.size()) {
            this.adapter.submitList(this.adapter.fundGroup);
        }
    }
}

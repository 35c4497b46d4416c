package cn.com.ralvilix.supermarket.openfund;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

final class SelectItemClickListener extends ThrottledClickListener {
    final OpenFundSelectAdapter adapter;
    final int position;

    SelectItemClickListener(OpenFundSelectAdapter openFundSelectAdapter, int i) {
        this.adapter = openFundSelectAdapter;
        this.position = i;
    }

    @Override
    public final void dispatchClick(View view) {
        OpenFundSelectAdapter openFundSelectAdapter = this.adapter;
        int i = this.position;
        // In single-select, tapping the selected row clears it and tapping any other row moves the
        // selection there. Multi-select ignores taps on entries and acts only on the trailing row
        // at entries.size().
        if (!openFundSelectAdapter.fundGroup.hasTaCode()) {
            if (openFundSelectAdapter.selectedIndex == i) {
                openFundSelectAdapter.selectedIndex = -1;
            } else {
                openFundSelectAdapter.selectedIndex = i;
            }
            openFundSelectAdapter.callback.onRefresh();
            // A full rebind redraws both the old and the new selected titles.
            openFundSelectAdapter.notifyDataSetChanged();
        } else if (i == openFundSelectAdapter.fundGroup.entries.size()) {
            openFundSelectAdapter.submitList(openFundSelectAdapter.fundGroup);
        }
    }
}

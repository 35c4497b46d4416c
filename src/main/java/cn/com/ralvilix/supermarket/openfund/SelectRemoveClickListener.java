package cn.com.ralvilix.supermarket.openfund;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

final class SelectRemoveClickListener extends ThrottledClickListener {
    final OpenFundSelectAdapter adapter;
    final int position;

    SelectRemoveClickListener(OpenFundSelectAdapter openFundSelectAdapter, int i) {
        this.adapter = openFundSelectAdapter;
        this.position = i;
    }

    @Override
    public final void dispatchClick(View view) {
        OpenFundSelectAdapter openFundSelectAdapter = this.adapter;
        openFundSelectAdapter.fundGroup.entries.remove(this.position);
        // Removal shifts later entries down by one. The full rebind gives every row's listeners
        // their new positions.
        openFundSelectAdapter.notifyDataSetChanged();
    }
}

/*
 * Removes the entry at a row's captured position from the group and redraws the list.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

final class SelectRemoveClickListener extends ThrottledClickListener {
    final OpenFundSelectAdapter adapter;
    final int position;

    SelectRemoveClickListener(OpenFundSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void dispatchClick(View view) {
        // Because position is an int, List.remove removes by index. The full rebind that follows
        // renews every row's captured position.
        this.adapter.fundGroup.entries.remove(this.position);
        this.adapter.notifyDataSetChanged();
    }
}

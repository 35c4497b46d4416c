/*
 * Throttled row click that passes the position captured at bind time to the adapter's listener, if
 * one is set when the click arrives.
 */
package cn.com.ralvilix.widget;

import android.view.View;

final class PickListClickListener extends ThrottledClickListener {
    final PickListAdapter adapter;
    final int position;

    PickListClickListener(PickListAdapter adapter, int pos){
        super();
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public final void dispatchClick(View view) {
        if(this.adapter.listener != null){
            this.adapter.listener.onItemSelected(position);
        }
    }
}

/*
 * Click listener bound to one action index; each dispatched click reports that fixed position to
 * the CaptureCallback's onActionSelected.
 */
package cn.com.ralvilix.qr;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

public final class ButtonClickListener extends ThrottledClickListener {
    
    private CaptureCallback listener;
    private int position;
    
    public ButtonClickListener(CaptureCallback listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void dispatchClick(View v) {
        this.listener.onActionSelected(position);
    }
    
}

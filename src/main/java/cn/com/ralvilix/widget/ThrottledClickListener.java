/*
 * Click listener that drops clicks arriving within 500 ms of the last accepted one. Each accepted
 * click goes first to UacManager and then to dispatchClick, which subclasses override or which
 * forwards to a wrapped listener.
 */
package cn.com.ralvilix.widget;

import android.os.SystemClock;
import android.view.View;

import cn.com.ralvilix.uac.UacManager;

/**
 * click次数限制
 */
public class ThrottledClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    /**
     * Uptime of the last accepted click; starts at 0.
     */
    private long lastClickTime;

    public ThrottledClickListener() {
        this.delegate = null;
    }

    public ThrottledClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View view) {
        final long elapsedRealtime = SystemClock.uptimeMillis();
        // Accepts only after more than 500 ms of uptime; e.g. clicks at 1000, 1300 and 1600 ms:
        // 1300 is dropped and 1600 accepted, since dropped clicks don't reset the timer.
        if (elapsedRealtime - lastClickTime > 500) {
            lastClickTime = elapsedRealtime;
            UacManager.INSTANCE.onClick(view);//uac报备
            dispatchClick(view);
        }
    }

    /**
     * Forwards to the wrapped listener; with the no-argument constructor it does nothing unless
     * overridden.
     */
    public void dispatchClick(View view) {
        if (delegate != null) {
            delegate.onClick(view);
        }
    }
}

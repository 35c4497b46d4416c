/*
 * Throttled click listener that reports one fixed position to a menu callback.
 */
package cn.com.ralvilix;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

public final class MenuClickListener extends ThrottledClickListener {
    private MenuCallback listener;
    private int position;

    public MenuClickListener(MenuCallback menuCallback, int position) {
        this.listener = menuCallback;
        this.position = position;
    }

    @Override
    public final void dispatchClick(View view) {
        // The position is set once at construction, so each menu item needs its own instance.
        this.listener.onPositionClick(this.position);
    }
}

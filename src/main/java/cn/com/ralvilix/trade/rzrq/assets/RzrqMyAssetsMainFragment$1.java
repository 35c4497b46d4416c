package cn.com.ralvilix.trade.rzrq.assets;

import android.graphics.Rect;
import android.view.View;

public final class RzrqMyAssetsMainFragment$1 implements Runnable {
    final RzrqMyAssetsMainFragment fragment;
    final View view;

    public RzrqMyAssetsMainFragment$1(final RzrqMyAssetsMainFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    // Scrolls the container so that the bottom of the view becomes visible on screen
    @Override
    public final void run() {
        final Rect visibleRect = new Rect();
        this.view.getGlobalVisibleRect(visibleRect, null);
        final int height = this.view.getHeight();
        // Scrolls only when the bottom of the view is below the screen edge, and by exactly the
        // overflow. Top 1500, height 400 and screen 1800 scroll by 100 px.
        if (height + visibleRect.top > this.fragment.displayMetrics.heightPixels) {
            this.fragment.scrollView.smoothScrollBy(0, height + visibleRect.top - this.fragment.displayMetrics.heightPixels);
        }
    }
}

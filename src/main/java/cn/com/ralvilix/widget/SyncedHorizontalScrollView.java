/*
 * A HorizontalScrollView that reports every scroll offset change to one optional ScrollListener,
 * passing itself and the new and old offsets. That lets the listener copy the position onto
 * another view. Each of the four constructors turns off smooth scrolling and overscroll effects,
 * so offsets change directly without animation or edge glow.
 */
package cn.com.ralvilix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class SyncedHorizontalScrollView extends HorizontalScrollView {
    /**
     * Null means no one is notified; setting a new listener replaces the old one.
     */
    private ScrollListener scrollListener = null;

    public SyncedHorizontalScrollView(Context context) {
        super(context);
        setSmoothScrollingEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public SyncedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public SyncedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSmoothScrollingEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SyncedHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSmoothScrollingEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's own scroll handling is done before the listener
        // sees the new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null)
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}

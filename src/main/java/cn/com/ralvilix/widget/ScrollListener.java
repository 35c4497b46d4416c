/*
 * Callback for a view reporting its new and previous scroll offsets.
 */
package cn.com.ralvilix.widget;

import android.view.View;

public interface ScrollListener {
    //滾動時監聽
    void onScrollChanged(final View scrollView, final int x, final int y, final int oldX, final int oldY);
}

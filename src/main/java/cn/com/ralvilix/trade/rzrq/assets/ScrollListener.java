/*
 * Callback that lets a row that has just expanded be scrolled into view.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.view.View;

public interface ScrollListener {
    void onScroll(View item);
}

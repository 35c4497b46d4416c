/*
 * A throttled click listener that forwards its StockInfo to the fragment's OnMoreClickListener. It
 * does nothing after the fragment has detached and cleared that listener.
 */
package cn.com.ralvilix.hq.main;

import android.view.View;

import cn.com.ralvilix.model.hq.StockInfo;
import cn.com.ralvilix.widget.ThrottledClickListener;

final class MoreRankClickListenerB extends ThrottledClickListener {

    final StockInfo item;
    final MainRankFragment fragment;

    MoreRankClickListenerB(MainRankFragment fragment, StockInfo item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void dispatchClick(View view) {
        if (fragment.moreClickListener != null) {
            fragment.moreClickListener.onMoreClick(item);
        }
    }
}

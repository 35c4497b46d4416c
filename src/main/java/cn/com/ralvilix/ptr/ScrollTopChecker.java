/*
 * Decides whether a content view is scrolled to its top, which isAtTop reports as true. Before Ice
 * Cream Sandwich it infers upward scrollability from an AbsListView's first visible item and child
 * offset, or from scrollY for other views; later it asks canScrollVertically(-1). Subclasses still
 * supply performRefresh.
 */
package cn.com.ralvilix.ptr;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;

public abstract class ScrollTopChecker implements RefreshHandler {

    @Override
    public final boolean isAtTop(View view) {
        boolean canScrollUp;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                canScrollUp = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                canScrollUp = ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
            }
        } else {
            canScrollUp = view.canScrollVertically(-1);
        }
        return !canScrollUp;
    }
}

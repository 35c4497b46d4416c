/*
 * Shrinks an activity's content view to the area left visible when the software keyboard opens,
 * and restores the full height when it closes, by checking sizes on each global layout pass.
 */
package cn.com.ralvilix.infoview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

final public class SoftKeyboardResizer {
    final View contentView;
    final FrameLayout.LayoutParams contentParams;
    int lastVisibleHeight;

    /**
     * Only the first child of the content frame is resized; with no child nothing is attached. The
     * listener it registers keeps the instance reachable.
     */
    public static void attach(Activity activity) {
        FrameLayout contentFl = activity.findViewById(android.R.id.content);
        View target = contentFl.getChildAt(0);
        if (target != null) {
            new SoftKeyboardResizer(target);
        }
    }

    private SoftKeyboardResizer(View target) {
        this.contentView = target;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            final public void onGlobalLayout() {
                Rect visibleRect = new Rect();
                contentView.getWindowVisibleDisplayFrame(visibleRect);
                int visibleHeight = visibleRect.bottom - visibleRect.top;
                // lastVisibleHeight starts at 0, so the first pass always runs; later passes act
                // only when the visible height has changed.
                if (visibleHeight != lastVisibleHeight) {
                    int fullHeight = contentView.getRootView().getHeight();
                    // A difference of more than a quarter of the full height is taken to be the software keyboard
                    int hiddenHeight = fullHeight - visibleHeight;

                    // Example: full height 2000 and visible 1200 give hidden 800, above 2000 / 4 =
                    // 500, so the height becomes 1200; visible 1900 gives hidden 100, so the
                    // height returns to 2000.
                    if (hiddenHeight > (fullHeight / 4)) { // Soft Keyboard
                        contentParams.height = fullHeight - hiddenHeight;
                    } else { // Soft Keyboard hide
                        contentParams.height = fullHeight;
                    }

                    contentView.requestLayout();
                    lastVisibleHeight = visibleHeight;
                }
            }
        });

        // The cast holds because the target is a child of the content FrameLayout.
        this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }
}

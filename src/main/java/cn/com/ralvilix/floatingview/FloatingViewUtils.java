package cn.com.ralvilix.floatingview;

import android.content.Context;

/**
 * Sizes the floating and guide views need.
 */
public final class FloatingViewUtils {
    private FloatingViewUtils() {
    }

    /** The system status bar height in pixels, 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

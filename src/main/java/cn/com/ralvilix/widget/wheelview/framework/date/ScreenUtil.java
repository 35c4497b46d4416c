package cn.com.ralvilix.widget.wheelview.framework.date;

import android.content.Context;

/**
 * Screen measures for views that size themselves from the display.
 */
public final class ScreenUtil {
    private ScreenUtil() {}

    /** The display width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Returns a clone of the given inflater bound to a context wrapped in HqTheme.getHqTheme(), so the
 * views it inflates resolve that theme's attributes.
 */
package cn.com.ralvilix.hq.hs;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import cn.com.ralvilix.hq.HqTheme;

public final class ThemedInflater {
    public static LayoutInflater inflateWithTheme(Context context, LayoutInflater inflater) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, HqTheme.getHqTheme());
        return inflater.cloneInContext(themeWrapper);
    }
}

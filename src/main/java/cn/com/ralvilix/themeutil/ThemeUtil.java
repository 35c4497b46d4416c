package cn.com.ralvilix.themeutil;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Switches a shown view tree to another theme without inflating it again.
 */
public final class ThemeUtil {

    /**
     * Every ThemeAware view in the tree, the root included, resolves its theme references
     * against the given theme.
     */
    public static void applyTheme(View view, Resources.Theme theme) {
        if (view == null) {
            return;
        }
        if (view instanceof ThemeAware) {
            ((ThemeAware) view).applyTheme(theme);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        }
    }
}

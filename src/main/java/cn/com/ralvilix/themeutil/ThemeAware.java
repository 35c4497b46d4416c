package cn.com.ralvilix.themeutil;

import android.content.res.Resources;
import android.view.View;

/**
 * Lets ThemeHelper reach the view behind a themed widget so it can apply background and text
 * color; applyTheme resolves the widget's theme references again against the given theme.
 */
public interface ThemeAware {
    View getView();

    void applyTheme(Resources.Theme theme);
}

package cn.com.ralvilix.themeutil;

import android.view.View;

/**
 * Lets ThemeHelper reach the view behind a themed widget so it can apply background and text
 * color.
 */
public interface ThemeAware {
    View getView();
}

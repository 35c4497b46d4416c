/*
 * Lets an AutoResizeTextView follow theme changes: both attribute-taking constructors store the
 * background and text color theme ids found by ThemeHelper.findThemeAttr, and applyTheme hands
 * each stored id to ThemeHelper, skipping those left at -1.
 */
package cn.com.ralvilix.themeutil.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.themeutil.ThemeAware;
import cn.com.ralvilix.themeutil.ThemeHelper;
import cn.com.ralvilix.widget.AutoResizeTextView;

/**
 * Records which background and text color attributes the layout wrote as theme references, so
 * applyTheme can resolve them again against another theme.
 */
public class ThemeAutoResizeTextView extends AutoResizeTextView implements ThemeAware {
    /**
     * -1 means the layout gave no "?" reference for that attribute.
     */
    private int backgroundAttr = -1;
    private int dividerAttr = -1;
    private int textColorAttr = -1;

    /**
     * Built without attributes, nothing is recorded, so applyTheme does nothing.
     */
    public ThemeAutoResizeTextView(Context context) {
        super(context);
    }

    public ThemeAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        backgroundAttr = ThemeHelper.findThemeAttr(attrs, android.R.attr.background);
        textColorAttr = ThemeHelper.findThemeAttr(attrs, android.R.attr.textColor);
    }

    public ThemeAutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        backgroundAttr = ThemeHelper.findThemeAttr(attrs, android.R.attr.background);
        textColorAttr = ThemeHelper.findThemeAttr(attrs, android.R.attr.textColor);
    }

    /**
     * Background is set before text color; each is independent, so a view with only a themed text
     * color keeps its background.
     */
    public void applyTheme(Resources.Theme theme) {
        if (backgroundAttr != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundAttr);
        }
        if (textColorAttr != -1) {
            ThemeHelper.applyTextColor(this, theme, textColorAttr);
        }
    }

    /**
     * ThemeHelper.applyTextColor casts this return value to TextView.
     */
    @Override
    public View getView() {
        return this;
    }
}

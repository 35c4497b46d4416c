/*
 * TextView whose background and text color can be switched to another theme after inflation. The
 * two attribute-taking constructors ask ThemeHelper for the "?" ids, and applyTheme passes each id
 * other than -1 back to ThemeHelper with the new theme.
 */
package cn.com.ralvilix.themeutil.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.themeutil.ThemeAware;
import cn.com.ralvilix.themeutil.ThemeHelper;

/**
 * Records "?" references for background and text color so applyTheme can resolve them again against
 * another theme.
 */
public class ThemeTextView extends TextView implements ThemeAware {

    /**
     * -1 marks an attribute the layout did not write as a theme reference.
     */
    private int backgroundAttr = -1;
    private int dividerAttr = -1;
    private int textColorAttr = -1;

    /**
     * Built without attributes, nothing is recorded and applyTheme has no effect.
     */
    public ThemeTextView(Context context) {
        super(context);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundAttr = ThemeHelper.getBackgroundAttr(attrs);
        textColorAttr = ThemeHelper.getTextColorAttr(attrs);
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundAttr = ThemeHelper.getBackgroundAttr(attrs);
        textColorAttr = ThemeHelper.getTextColorAttr(attrs);
    }

    /**
     * Background first, then text color; either may be absent on its own.
     */
    public void applyTheme(Resources.Theme theme) {
        if (backgroundAttr != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundAttr);
        }
        if (textColorAttr != -1) {
            ThemeHelper.applyTextColor(this, theme, textColorAttr);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}

package cn.com.ralvilix.themeutil.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ralvilix.themeutil.ThemeAware;
import cn.com.ralvilix.themeutil.ThemeHelper;

/**
 * Records a "?" background reference from the layout so applyTheme can resolve it again against a
 * new theme.
 */
public class ThemeLinearLayout extends LinearLayout implements ThemeAware {

    private int backgroundAttr = -1;

    /**
     * Built without attributes, backgroundAttr stays -1 and applyTheme has no effect.
     */
    public ThemeLinearLayout(Context context) {
        super(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundAttr = ThemeHelper.getBackgroundAttr(attrs);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundAttr = ThemeHelper.getBackgroundAttr(attrs);
    }

    /**
     * Does nothing unless the layout's background was a theme reference.
     */
    public void applyTheme(Resources.Theme theme) {
        if (backgroundAttr != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundAttr);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}

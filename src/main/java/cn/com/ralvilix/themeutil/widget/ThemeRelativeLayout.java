package cn.com.ralvilix.themeutil.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.ralvilix.themeutil.ThemeAware;
import cn.com.ralvilix.themeutil.ThemeHelper;

/**
 * Records a "?" background reference from the layout so applyTheme can resolve it again against a
 * new theme.
 */
public class ThemeRelativeLayout extends RelativeLayout implements ThemeAware {

    private int backgroundAttr = -1;

    /**
     * Built without attributes, backgroundAttr stays -1 and applyTheme has no effect.
     */
    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundAttr = ThemeHelper.getBackgroundAttr(attrs);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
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

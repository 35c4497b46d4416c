/*
 * ListView that follows theme changes: the attribute-taking constructors store the theme ids
 * written as "?" references for background and divider, and applyTheme resolves them against a new
 * theme while keeping the divider height the layout set.
 */
package cn.com.ralvilix.themeutil.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import cn.com.ralvilix.themeutil.ThemeAware;
import cn.com.ralvilix.themeutil.ThemeHelper;

public class ThemeListView extends ListView implements ThemeAware {

    private int backgroundAttr = -1;
    private int dividerAttr = -1;

    public ThemeListView(Context context) {
        super(context);
    }

    public ThemeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundAttr = ThemeHelper.getBackgroundAttr(attrs);
        dividerAttr = ThemeHelper.getDividerAttr(attrs);
    }

    public ThemeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        backgroundAttr = ThemeHelper.getBackgroundAttr(attrs);
        dividerAttr = ThemeHelper.getDividerAttr(attrs);
    }

    public void applyTheme(Resources.Theme theme) {
        // ListView.setDivider resets the divider height to the new drawable's intrinsic height, or
        // 0 for null, so the current height is saved here and restored at the end.
        int dividerHeight = getDividerHeight();

        if (backgroundAttr != -1) {
            ThemeHelper.applyBackground(this, theme, backgroundAttr);
        }

        // Only ids above 0 are used, so both -1 and 0 skip the divider.
        if (dividerAttr > 0) {
            TypedArray typedAttr = theme.obtainStyledAttributes(new int[] { dividerAttr });
            Drawable resourceValue = typedAttr.getDrawable(0);
            ((ListView)getView()).setDivider(resourceValue);
            typedAttr.recycle();
        }

        setDividerHeight(dividerHeight);
    }
    @Override
    public View getView() {
        return this;
    }
}

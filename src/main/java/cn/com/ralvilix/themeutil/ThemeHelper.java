/*
 * Static helpers for widgets that follow the app theme. The find methods read a layout's
 * attributes at inflation and return the theme attribute id written as a "?" reference. The apply
 * methods later resolve such an id against a given theme and set the result on the widget's view.
 */
package cn.com.ralvilix.themeutil;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public final class ThemeHelper {

    // Returns the theme attribute id referenced as "?<id>" for the given attribute, or -1.
    public static int findThemeAttr(AttributeSet attrSet, int targetAttr) {
        int retValue = -1;
        int attributeCount = attrSet.getAttributeCount();
        for (int attrIndex = 0; attrIndex < attributeCount; attrIndex++) {
            if (attrSet.getAttributeNameResource(attrIndex) == targetAttr) {
                String attrValue = attrSet.getAttributeValue(attrIndex);
                // Returns at the first matching attribute whose value starts with "?"; the rest
                // must be a decimal id, for example "?123" gives 123, or Integer.valueOf throws
                // NumberFormatException.
                if (attrValue != null && attrValue.startsWith("?")) {
                    String resourceValue = attrValue.substring(1, attrValue.length());
                    return Integer.valueOf(resourceValue);
                }
            }
        }
        return retValue;
    }

    public static int getBackgroundAttr(AttributeSet attrSet) {
        return findThemeAttr(attrSet, android.R.attr.background);
    }

    public static int getDividerAttr(AttributeSet attrSet) {
        return findThemeAttr(attrSet, android.R.attr.divider);
    }

    public static int getTextColorAttr(AttributeSet attrSet) {
        return findThemeAttr(attrSet, android.R.attr.textColor);
    }

    public static void applyBackground(ThemeAware ta, Resources.Theme theme, int attrId) {
        TypedArray typedAttr = theme.obtainStyledAttributes(new int[] { attrId });
        // If the theme does not define the attribute, the drawable is null and the view's
        // background is removed.
        Drawable resourceValue = typedAttr.getDrawable(0);
        ta.getView().setBackgroundDrawable(resourceValue);
        typedAttr.recycle();
    }

    public static void applyTextColor(ThemeAware ta, Resources.Theme theme, int attrId) {
        TypedArray typedAttr = theme.obtainStyledAttributes(new int[] { attrId });
        // A missing attribute yields 0, a fully transparent color; the cast needs the view to be a
        // TextView.
        int resourceValue = typedAttr.getColor(0, 0);
        ((TextView)ta.getView()).setTextColor(resourceValue);
        typedAttr.recycle();
    }
}

/*
 * Button whose text colours and state background both come from theme attributes; the background
 * can be replaced later from a set of three attributes.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class PrimaryButton extends Button {
    public PrimaryButton(Context context) {
        this(context, null);
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PrimaryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Clears the style's background before the themed state drawable replaces it.
        setBackgroundResource(0);
        int[] textColors = new int[]{
                R.attr.global_primary_button_textcolor_normal,
                R.attr.global_primary_button_textcolor_disabled
        };
        textColors = ThemeUtils.getThemeColors(getContext(), textColors);
        // The last of the four slots gets the disabled colour; the other three share the normal
        // one.
        setTextColor(ThemeUtils.createColorStateList(textColors[0], textColors[0],
                                              textColors[0], textColors[1]));

        int[] backgrounds = new int[]{
                R.attr.global_primary_button_normal,
                R.attr.global_primary_button_pressed,
                R.attr.global_primary_button_disabled
        };
        backgrounds = ThemeUtils.getResourceIds(getContext(), backgrounds);
        // The pressed drawable fills both middle slots, so the array order is normal, pressed,
        // disabled.
        Drawable d = ThemeUtils.createStateDrawable(getContext(), backgrounds[0], backgrounds[1], backgrounds[1], backgrounds[2]);
        setBackgroundDrawable(d);
    }

    public void setBackGroundAttr(int[] backGroundAttr){
        // Only an array of exactly three attributes in that order is used; null or any other
        // length leaves the background unchanged.
        if(backGroundAttr!=null&&backGroundAttr.length==3){
            int backgrounds[]=ThemeUtils.getResourceIds(getContext(),backGroundAttr);
            Drawable d = ThemeUtils.createStateDrawable(getContext(), backgrounds[0], backgrounds[1], backgrounds[1], backgrounds[2]);
            setBackgroundDrawable(d);
        }
    }
}

/*
 * A themed button whose text color comes from two theme attributes, a normal color and a pressed
 * color, built into a ColorStateList. The background drawable comes from ThirdNoTextColorButton.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class ThirdButton extends ThirdNoTextColorButton {
    public ThirdButton(Context context) {
        this(context, null);
    }

    public ThirdButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ThirdButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The superclass constructor already calls init, which runs this override, so the text
        // color and background are each applied twice and the second pass replaces the first.
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected final void init() {
        int[] colors = ThemeUtils.resolveColorAttrs(getContext(),
                new int[]{R.attr.global_third_button_textcolor_normal,
                        R.attr.global_third_button_textcolor_pressed});
        // The normal color fills the first three state slots and the pressed color fills the
        // fourth.
        ColorStateList colorStateList = ThemeUtils.createColorStateList(colors[0], colors[0], colors[0], colors[1]);
        setTextColor(colorStateList);
        // The superclass init then sets the state background drawable.
        super.init();
    }
}

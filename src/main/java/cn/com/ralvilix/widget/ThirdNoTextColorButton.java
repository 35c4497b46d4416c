/*
 * A Button with the third-button background from the theme but no text color of its own. init is
 * protected and called from the constructor, so subclasses can override it and add styling.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class ThirdNoTextColorButton extends Button {
    public ThirdNoTextColorButton(Context context) {
        this(context, null);
    }

    public ThirdNoTextColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ThirdNoTextColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // Three attributes are resolved, with the normal one listed twice, so drawables holds
        // normal, pressed and normal.
        int[] drawables = ThemeUtils.resolveDrawableAttrs(getContext(),
                new int[]{R.attr.global_third_button_normal, R.attr.global_third_button_pressed,
                        R.attr.global_third_button_normal});
        // The slot order is normal, pressed, pressed, normal, built from the resolved array.
        Drawable drawable = ThemeUtils.createStateDrawable(getContext(), drawables[0], drawables[1],
                drawables[1], drawables[2]);
        setBackgroundDrawable(drawable);
    }
}

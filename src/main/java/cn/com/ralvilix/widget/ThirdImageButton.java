/*
 * An ImageButton with the third-button background built from theme attributes. The public
 * constructor passes through two private constructors, and the last one does the work with
 * buttonStyle and no attributes.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

public class ThirdImageButton extends ImageButton {
    public ThirdImageButton(Context context) {
        this(context, (byte) 0);
    }

    private ThirdImageButton(Context context, byte b) {
        this(context, '\0');
    }

    private ThirdImageButton(Context context, char c) {
        super(context, null, android.R.attr.buttonStyle);

        int[] drawables = ThemeUtils.resolveDrawableAttrs(getContext(),
                new int[]{R.attr.global_third_button_normal, R.attr.global_third_button_pressed, R.attr.global_third_button_normal});
        // The normal drawable goes in the first and fourth slots and the pressed drawable in the
        // second and third.
        Drawable drawable = ThemeUtils.createStateDrawable(getContext(), drawables[0], drawables[1],
                drawables[1], drawables[2]);
        setBackgroundDrawable(drawable);
    }
}

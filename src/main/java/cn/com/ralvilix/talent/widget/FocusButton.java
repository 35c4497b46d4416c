/*
 * Image button that shows one of two theme-supplied drawables depending on a follow flag. init
 * resolves both theme attributes, loads each drawable that resolved, and sets the one matching the
 * flag; setFocused stores the flag and runs init again.
 */
package cn.com.ralvilix.talent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.talent.R;

public class FocusButton extends AppCompatImageButton {

    public FocusButton(final Context context) {
        this(context, null);
    }

    public FocusButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public FocusButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Index 0 is the not-followed image and index 1 the followed one, matching the lookups
        // below.
        int[] attrs = new int[] {R.attr.tg_focusbtnbg_notfocus, R.attr.tg_focusbtnbg_focused};

        int[] attrIds = ThemeUtils.resolveResourceIds(getContext(), attrs);

        Drawable notFocused = null;
        // A result of -1 leaves the drawable null, so setImageDrawable clears the image.
        if (attrIds[0] != -1) {
            notFocused = getContext().getResources().getDrawable(attrIds[0]);
        }

        Drawable focused = null;
        if (attrIds[1] != -1) {
            focused = getContext().getResources().getDrawable(attrIds[1]);
        }

        if (this.focused) {
            setImageDrawable(focused);
        } else {
            setImageDrawable(notFocused);
        }
    }

    public void setFocused(boolean isFocused) {
        this.focused = isFocused;
        init();
    }

    public boolean getFocused() {
        return focused;
    }

    private boolean focused = false;
}

/*
 * A text view that always shows a themed info icon on its left, wrapped in a drawable that shifts
 * the icon vertically when it draws. init resolves the icon from the theme, gives both the icon
 * and its wrapper the icon's intrinsic size, and places the text half an icon width away. The
 * wrapper is an inner class that reads the enclosing view's top padding and text size while
 * drawing, so each wrapper is tied to its view.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.themeutil.widget.ThemeTextView;
import cn.com.ralvilix.util.ThemeUtils;

/**
 * 信息展示的textView.
 */
public class InfoTextView extends ThemeTextView {

    public InfoTextView(Context context) {
        super(context);
        init(context);
    }

    public InfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The theme must define infoIcon, because the drawable is used below without a null check.
        Drawable drawable = ThemeUtils.resolveDrawable(context, R.attr.infoIcon);
        InfoIconDrawable infoIconDrawable = new InfoIconDrawable(drawable);
        // Both drawables need bounds: TextView lays out the wrapper by the wrapper's bounds, and
        // the wrapper draws the inner icon within the icon's own bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        infoIconDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(infoIconDrawable, null, null, null);
        // For example, a 40px-wide icon leaves 20px between the icon and the text.
        setCompoundDrawablePadding(drawable.getIntrinsicWidth() / 2);
    }

    public final class InfoIconDrawable extends Drawable {
        private final Drawable mDrawable;

        public InfoIconDrawable(Drawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public final int getIntrinsicWidth() {
            return mDrawable.getIntrinsicWidth();
        }

        @Override
        public final int getIntrinsicHeight() {
            return mDrawable.getIntrinsicHeight();
        }

        /**
         * draw图标.
         *
         * @param canvas canvas
         */
        @Override
        public final void draw(Canvas canvas) {
            // The vertical shift is the top padding, minus half the canvas height, plus half the
            // icon height, plus a sixth of the text size. For example, with a canvas height of
            // 100, an icon height of 40, a top padding of 10 and a text size of 36, the shift is
            // 10 - 50 + 20 + 6 = -14, which moves the icon up by 14px.
            int center = canvas.getHeight() / 2;
            int halfIconHeight = mDrawable.getIntrinsicHeight() / 2;
            // save and restore keep this translation from affecting the rest of the text view's
            // drawing.
            canvas.save();
            canvas.translate(0, (getPaddingTop() - center + halfIconHeight) + getTextSize() / 6);
            mDrawable.draw(canvas);
            canvas.restore();
        }

        /**
         * Alpha and the color filter are passed on so that they change the real icon; the wrapper
         * itself paints nothing.
         */
        @Override
        public final void setAlpha(int alpha) {
            mDrawable.setAlpha(alpha);
        }

        @Override
        public final void setColorFilter(ColorFilter cf) {
            mDrawable.setColorFilter(cf);
        }

        @Override
        public final int getOpacity() {
            return mDrawable.getOpacity();
        }
    }
}

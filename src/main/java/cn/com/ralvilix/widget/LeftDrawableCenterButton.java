/*
 * A button that draws its left icon and its text together as one block, centered horizontally.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 图标居左, 文字居中的Button.
 */
public class LeftDrawableCenterButton extends Button {
    public LeftDrawableCenterButton(Context context) {
        super(context);
    }

    public LeftDrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LeftDrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) { // override the method  onDraw(Canvas canvas)
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                // The block width is the text width plus the icon width plus the gap between them.
                float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
                // The right padding shrinks the text area to exactly the block width. This also
                // resets the left, top and bottom padding to 0 on every draw.
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                // For example, a width of 300 with 100px of text, a 40px icon and a 10px gap gives
                // a 150px block, so the right padding is 150 and the shift is 75.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}

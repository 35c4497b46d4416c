/*
 * A Button that centres its top compound drawable and its text together in the vertical middle of
 * the view. Before each draw it measures the text line plus the drawable and its padding, sets the
 * leftover height as bottom padding and shifts the canvas down by half of it.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class TopDrawableCenterButton extends Button {
    public TopDrawableCenterButton(Context context) {
        super(context);
    }

    public TopDrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopDrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable topDrawable = drawables[1];
            if (topDrawable != null) {
                // The line height runs from the font's top to its bottom metric, so it covers the
                // full extent of one line.
                float textHeight = getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top;
                int drawablePadding = getCompoundDrawablePadding();
                // Example: a text height of 20, a drawable height of 40 and padding of 8 give a
                // content height of 68; in a view 100 high, the bottom padding becomes 32 and the
                // canvas moves down 16.
                float contentHeight = textHeight + topDrawable.getIntrinsicHeight() + drawablePadding;
                // The padding also sets the left, top and right values to 0, replacing any padding
                // set elsewhere.
                setPadding(0, 0, 0, (int) (getHeight() - contentHeight));
                canvas.translate(0, (getHeight() - contentHeight) / 2f);
            }
        }
        super.onDraw(canvas);
    }
}

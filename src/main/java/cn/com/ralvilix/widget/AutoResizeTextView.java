package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to the AutofitTextView minTextSize, until it fits its
 * width in its lines (AutofitHelper).
 */
public class AutoResizeTextView extends TextView {
    private AutofitHelper helper;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = AutofitHelper.create(this, attrs, defStyleAttr);
    }

    /**
     * A size set from outside becomes the largest size the text may take.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (helper != null && !helper.resizing) {
            helper.setMaxTextSize(unit, size);
        }
    }

    /**
     * The largest size, in pixels, that the text may take.
     */
    public void setMaxTextSize(float size) {
        helper.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (helper != null) {
            helper.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (helper != null) {
            helper.setMaxLines(maxLines);
        }
    }
}

// Stand-in for ViewPagerIndicator's LinePageIndicator: one short line a page, the current one bright.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LinePageIndicator extends PagerMarks {

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedPaint.setStrokeWidth(2 * density);
        unselectedPaint.setStrokeWidth(2 * density);
    }

    @Override
    float markWidth() {
        return 12 * density;
    }

    @Override
    float gap() {
        return 4 * density;
    }

    @Override
    float rowHeight() {
        return 2 * density;
    }

    @Override
    void drawMark(Canvas canvas, float left, float centerY, boolean selected) {
        canvas.drawLine(left, centerY, left + markWidth(), centerY, selected ? selectedPaint : unselectedPaint);
    }
}

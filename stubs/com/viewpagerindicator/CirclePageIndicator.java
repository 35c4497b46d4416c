// Stand-in for ViewPagerIndicator's CirclePageIndicator: one dot a page, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CirclePageIndicator extends PagerMarks {

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        unselectedPaint.setStyle(Paint.Style.STROKE);
        unselectedPaint.setStrokeWidth(density);
    }

    @Override
    float markWidth() {
        return 6 * density;
    }

    @Override
    float gap() {
        return 6 * density;
    }

    @Override
    float rowHeight() {
        return 6 * density + 2;
    }

    @Override
    void drawMark(Canvas canvas, float left, float centerY, boolean selected) {
        float radius = markWidth() / 2f;
        canvas.drawCircle(left + radius, centerY, radius, selected ? selectedPaint : unselectedPaint);
    }
}

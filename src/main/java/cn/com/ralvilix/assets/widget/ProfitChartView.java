/*
 * Line chart whose time axis shows three labels. Point 0 is right-aligned at the right edge, the
 * middle point is centered under a vertical border line, and the last point is left-aligned at the
 * left edge. Points run right to left, each stepWidth apart, which matches the reversed label
 * order in ProfitChartAdapter.
 */
package cn.com.ralvilix.assets.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.com.ralvilix.hq.widget.ScrollLineChartView;

public class ProfitChartView extends ScrollLineChartView {

    public ProfitChartView(Context context) {
        super(context);
    }

    public ProfitChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void drawTimeAxis(Canvas canvas) {
        // With 7 points, the middle index is 3, drawn three steps left of the right edge.
        final int middleIndex = pointCount / 2;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(adapter.getXLabel(0), contentRect.right - 1.f, baselineY, labelPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawLine(contentRect.right - 1.f - stepWidth * middleIndex, contentRect.top, contentRect.right - 1.f - stepWidth * middleIndex, contentRect.bottom, borderPaint);
        canvas.drawText(adapter.getXLabel(middleIndex), contentRect.right - 1.f - stepWidth * middleIndex, baselineY, labelPaint);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(adapter.getXLabel(pointCount - 1), contentRect.left - 1.f, baselineY, labelPaint);
    }
}

/*
 * Line chart that draws a legend of colored dots and line titles above the plot area. It labels
 * the time axis at both ends and in the middle. Both drawing methods use the adapter, paints and
 * geometry inherited from ScrollLineChartView. reserveTopLabelSpace returns true.
 */
package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.com.ralvilix.hq.widget.ScrollLineChartView;

public class PortfolioYieldChartView extends ScrollLineChartView {
    public PortfolioYieldChartView(Context context) {
        super(context);
    }

    public PortfolioYieldChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortfolioYieldChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void drawOverlay(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        // The gap is half the font's ascent height. With an ascent of -20 it is 10, so the first
        // dot sits at left+10, its title at left+20, and the next entry starts after that title's
        // width.
        final float padding = -fontMetrics.ascent/2;

        labelPaint.setTextAlign(Paint.Align.LEFT);
        float point_x = contentRect.left;
        for (int i = 0; i < adapter.getLineCount(); i++) {
            point_x += padding;
            selectionDotPaint.setColor(adapter.getLineColor(i));
            canvas.drawCircle(point_x, contentRect.top - fontMetrics.descent - padding, dotRadius, selectionDotPaint);
            point_x += padding;
            canvas.drawText(adapter.getLineTitle(i), point_x, contentRect.top - fontMetrics.descent, labelPaint);
            point_x += labelPaint.measureText(adapter.getLineTitle(i));
        }
    }

    @Override
    public final void drawTimeAxis(Canvas canvas) {
        // Point 0 is labeled at the right edge and point pointCount-1 at the left, so labels run
        // right to left. With 9 points the middle label is point 4, drawn at right-1-4*stepWidth
        // and marked by a vertical line.
        int index = pointCount / 2;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        float h = contentRect.right - 1.0F;
        canvas.drawText(adapter.getXLabel(0), h, baselineY, labelPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        h = contentRect.right - 1.0F - stepWidth * index;
        canvas.drawLine(h, contentRect.top, h, contentRect.bottom, borderPaint);
        canvas.drawText(adapter.getXLabel(index), h, baselineY, labelPaint);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        h = contentRect.left - 1.0F;
        canvas.drawText(adapter.getXLabel(pointCount - 1), h, baselineY, labelPaint);
    }

    @Override
    public final boolean reserveTopLabelSpace() {
        return true;
    }
}

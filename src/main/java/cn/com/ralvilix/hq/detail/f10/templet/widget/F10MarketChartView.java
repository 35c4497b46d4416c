/*
 * Line chart for the F10 market trend. It draws a legend of coloured dots and line titles above
 * the plot area, and three time labels along the bottom. The chart data comes from the inherited
 * adapter, and the drawing state comes from the fields of ScrollLineChartView.
 */
package cn.com.ralvilix.hq.detail.f10.templet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.widget.ScrollLineChartView;

public class F10MarketChartView extends ScrollLineChartView {

    public F10MarketChartView(Context context) {
        super(context);
    }

    public F10MarketChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public F10MarketChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean reserveTopLabelSpace() {
        return true;
    }

    @Override
    public final void drawOverlay(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        // The legend baseline is placed one descent above the plot top, so descenders end at the
        // plot edge.
        final float top = contentRect.top - fontMetrics.descent;
        // padding is half the text ascent. It sets the gap before each dot, the gap after it, and
        // how far the dot sits above the baseline.
        float padding = -fontMetrics.ascent / 2f;
        labelPaint.setTextAlign(Paint.Align.LEFT);
        float pos = contentRect.left;
        // Entries run left to right. For each line, pos moves by padding to the dot centre, by
        // padding again to the start of the text, and then by the width of the title.
        for (int i = 0; i < adapter.getLineCount(); i++) {
            float x = pos + padding;
            float y = (top - padding);
            selectionDotPaint.setColor(adapter.getLineColor(i));
            canvas.drawCircle(x, y, dotRadius, selectionDotPaint);
            pos = x + padding;
            canvas.drawText(adapter.getLineTitle(i), pos, top, labelPaint);
            pos = pos + labelPaint.measureText(adapter.getLineTitle(i));
        }
    }

    @Override
    public final void drawTimeAxis(Canvas canvas) {
        // Index 0 is drawn at the right edge and the last index at the left, so points run from
        // newest on the right to oldest on the left. For 11 points, half is 5, and the middle
        // label sits 5 steps left of the right edge.
        final int half = pointCount / 2;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(adapter.getXLabel(0), contentRect.right - 1, baselineY, labelPaint);

        labelPaint.setTextAlign(Paint.Align.CENTER);
        float x = contentRect.right - 1 - stepWidth * half;
        // A vertical divider is drawn through the plot at the middle point, under its label.
        canvas.drawLine(x, contentRect.top, x, contentRect.bottom, borderPaint);
        canvas.drawText(adapter.getXLabel(half), x, baselineY, labelPaint);

        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(adapter.getXLabel(pointCount - 1), contentRect.left - 1, baselineY, labelPaint);
    }
}

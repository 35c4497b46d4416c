/*
 * A scrolling line chart whose time axis shows only three labels. Point 0 is at the right edge,
 * the middle point has a vertical grid line, and the last point is at the left edge. It also keeps
 * no space for a top label.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.com.ralvilix.hq.widget.ScrollLineChartView;

public class OpenFundDailyIncreaseView extends ScrollLineChartView {
    public OpenFundDailyIncreaseView(Context context) {
        super(context);
    }

    public OpenFundDailyIncreaseView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public OpenFundDailyIncreaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void drawTimeAxis(Canvas canvas) {
        // Points run right to left from index 0. For example, 30 points give center 15, a line at
        // right - 1 - 15 * stepWidth, and label 29 at the left edge.
        int center = pointCount/2;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(adapter.getXLabel(0), contentRect.right-1, baselineY, labelPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float x = contentRect.right - 1 - stepWidth * center;
        canvas.drawLine(x, contentRect.top, x, contentRect.bottom, borderPaint);
        canvas.drawText(adapter.getXLabel(center), x, baselineY, labelPaint);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        x = contentRect.left - 1;
        canvas.drawText(adapter.getXLabel(pointCount-1), x, baselineY, labelPaint);
    }

    @Override
    public final boolean reserveTopLabelSpace() {
        // Returning false means the chart keeps no space above the plot for a top label.
        return false;
    }
}

/*
 * Chart view that draws a unit caption at the top left, above the plot area. It also draws a
 * legend at the top right, with each line's title and a colored dot, laid out from right to left
 * starting with the last line.
 */
package cn.com.ralvilix.hq.hksc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.com.ralvilix.hq.widget.ScrollLineChartView;

public class HkscMarketLimitChartView extends ScrollLineChartView {
    public HkscMarketLimitChartView(Context context) {
        super(context);
    }

    public HkscMarketLimitChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HkscMarketLimitChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean reserveTopLabelSpace(){
        return true;
    }

    @Override
    public final void drawOverlay(Canvas canvas) {
        // Half the font ascent serves both as the gap between legend items and as the dot's height
        // above the text baseline.
        float spacing = -fontMetrics.ascent / 2;
        float y;
        float x;

        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("使用额度(亿元)", contentRect.left, contentRect.top - fontMetrics.descent, labelPaint);

        if(adapter == null)
            return;

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        x = contentRect.right;
        for(int i = adapter.getLineCount() - 1; i >= 0; --i) {
            y = contentRect.top - fontMetrics.descent;
            canvas.drawText(adapter.getLineTitle(i), x, y, labelPaint);
            // Each title is right-aligned at x, so x then moves left past the title's width and
            // one gap to place the dot, and one more gap before the next title.
            x = x - labelPaint.measureText(adapter.getLineTitle(i)) - spacing;
            selectionDotPaint.setColor(adapter.getLineColor(i));
            canvas.drawCircle(x, y - spacing, dotRadius, selectionDotPaint);
            x = x - spacing;
        }
    }
}

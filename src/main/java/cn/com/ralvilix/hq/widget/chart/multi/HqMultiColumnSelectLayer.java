/*
 * Draws one filled rectangle in the style's select color to mark the selected item. The chart view
 * supplies a rect from the column layer's columnRects, or null to hide it.
 */
package cn.com.ralvilix.hq.widget.chart.multi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.ralvilix.hq.widget.chart.BaseChartLayer;
import cn.com.ralvilix.hq.widget.chart.ChartConfigurable;

public class HqMultiColumnSelectLayer extends BaseChartLayer {

    private Rect drawRect;
    private Paint mPaint = new Paint();

    public HqMultiColumnSelectLayer(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDrawRect(Rect drawRect) {
        // The rect is kept by reference, and invalidate triggers a redraw with it.
        this.drawRect = drawRect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for a null rect or one with zero width.
        if (null == drawRect || 0 == drawRect.width()) {
            return;
        }

        canvas.drawRect(drawRect, mPaint);
    }

    @Override
    public final void setConfig(ChartConfigurable config) {
        // Shares applyStyle with the chart view, which calls it directly right after attaching
        // this layer.
        applyStyle((HqMultiColumnStyle) config);
    }

    public final void applyStyle(HqMultiColumnStyle style) {
        if (null == style) {
            return;
        }

        mPaint.setColor(style.selectColor);
    }

    @Override
    public final boolean isDrawnWithCache() {
        return false;
    }
}

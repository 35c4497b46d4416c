/*
 * Draws a single vertical line in the border color at the x position that HqChartView writes into
 * mPosition when the popup moves.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.ralvilix.util.ThemeUtils;

public class HqChartCrossLineLayer extends HqChartLayer {
    private Paint mPaint = new Paint();
    /**
     * Pixel x of the line; 0 means nothing is drawn.
     */
    int mPosition;

    public HqChartCrossLineLayer(Context context) {
        super(context);
        mPaint.setStrokeWidth(ThemeUtils.dipToPx(context, 1.0f));
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns this layer's own chartRect object, not a copy, so callers see the latest layout.
     */
    Rect getTopRect() {
        return chartRect;
    }

    @Override
    public final void setConfig(ChartConfig config) {
        super.setConfig(config);
        if (config == null) {
            return;
        }
        mPaint.setColor(config.borderColor);
    }

    @Override
    public final boolean isDrawnWithCache() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mPosition == 0) {
            return;
        }

        canvas.drawLine(mPosition, 0,mPosition,chartRect.bottom,mPaint);
    }
}

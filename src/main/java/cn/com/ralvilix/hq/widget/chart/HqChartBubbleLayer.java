/*
 * Marks the latest point of each line with a dot, pulsed by a PulseAnimator after each refresh.
 * onDraw maps every line's last value into chart coordinates using the adapter's point count,
 * minimum and value range. While the animator runs it draws a frame and schedules the next one;
 * otherwise it draws a plain dot.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.com.ralvilix.hq.widget.minutes.PulseAnimator;

import java.util.List;

public class HqChartBubbleLayer extends HqChartLayer {

    private PulseAnimator pulseAnimator;
    private Paint linePaint = new Paint();
    private Paint dotPaint;
    private int dotRadius;

    public HqChartBubbleLayer(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.FILL);
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void setConfig(ChartConfig param) {
        super.setConfig(param);
        if (param == null) {
            return;
        }

        dotRadius = param.dotRadius;
        // A new animator is built on every setConfig, and refresh calls it without a null check,
        // so refresh must come after setConfig.
        pulseAnimator = new PulseAnimator(this, dotRadius, 10);
    }

    @Override
    public final void refresh() {
        super.refresh();
        pulseAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (adapter == null) {
            return;
        }

        BaseLineChartAdapter lcAdapter = (BaseLineChartAdapter) adapter;

        // Horizontal pixels per point: width 300 over 150 points gives 2.0, so the last of 100
        // values is drawn at x = 99 * 2 = 198.
        float dataPerPixel = (float) chartRect.width() / lcAdapter.getPointCount();
        // Values map into height minus 20 pixels, with the bottom at height minus 10; for height
        // 220, range 50, minimum 10 and value 35, the scale is 4 and y = 210 - 25 * 4 = 110.
        int maxY = chartRect.height() - 10;

        int gridHeight = chartRect.height() - 20;
        float minValue = lcAdapter.getMinValue();
        float valuePerPixel = gridHeight / lcAdapter.getValueRange();

        int lineCount = lcAdapter.getLineCount();

        for (int i = 0; i < lineCount; i++) {
            List<Float> yValues = lcAdapter.getLineValues(i);
            // Lines that are missing, empty or end in null get no dot.
            if (yValues == null || yValues.isEmpty() || yValues.get(yValues.size() - 1) == null) {
                continue;
            }

            float xPos = (yValues.size() - 1) * dataPerPixel;
            float yPixel = maxY - (yValues.get(yValues.size() - 1) - minValue) * valuePerPixel;
            linePaint.setColor(lcAdapter.getColor(i));
            dotPaint.setColor(lcAdapter.getLegendColor(i));
            if (pulseAnimator == null || pulseAnimator.isFinished()) {
                canvas.drawCircle(xPos, yPixel, dotRadius, linePaint);
            } else {
                pulseAnimator.drawFrame(canvas, xPos, yPixel, linePaint, dotPaint);
                // Posts the animator to run after 100 ms, once for each animated line drawn in
                // this frame.
                postDelayed(pulseAnimator, 100);
            }
        }

    }

    @Override
    public final boolean isDrawnWithCache() {
        return true;
    }


}

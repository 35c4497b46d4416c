/*
 * Draws the chart background: the chart area filled and outlined, dashed guide lines through its
 * middle, and time labels in the label area. Colors come from setConfig, and the labels come from
 * the adapter, which is cast to BaseLineChartAdapter. It reports caching, so the chart view
 * redraws it along with the other cached layers.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.ralvilix.widget.TextDrawer;

public class HqChartBgLayer extends HqChartLayer {
    /**
     * Length of each dash and each gap in the guide lines, in pixels.
     */
    private final int gridStep;

    private Paint fillPaint;
    private Paint strokePaint;

    private int labelColor;

    public HqChartBgLayer(Context context) {
        super(context);

        gridStep = 10;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public final void setConfig(ChartConfig param) {
        super.setConfig(param);
        if (param == null) {
            return;
        }

        labelColor = param.labelTextColor;

        fillPaint.setColor(param.bgColor);
        strokePaint.setColor(param.borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(chartRect, fillPaint);

        canvas.drawRect(chartRect, strokePaint);

        // 中点辅助线
        int width = chartRect.width();
        int height = chartRect.height();
        int midYPos = height / 2;
        int midXPos = (width / 2);
        int offsetX = 0;
        int offsetY = 0;
        // Dashes and gaps alternate: with width 35 the dashes cover 0-10 and 20-30, then the loop
        // stops once the next start, 40, passes 35. The do-while draws at least one dash even at
        // zero width.
        do {
            int newOffset = offsetX + gridStep;
            if (newOffset > width) {
                newOffset = width;
            }
            canvas.drawLine(offsetX, midYPos, newOffset, midYPos, strokePaint);
            offsetX = newOffset + gridStep;
        } while (offsetX <= width);

        do {
            int newOffset = offsetY + gridStep;
            if (newOffset > height) {
                newOffset = height;
            }
            canvas.drawLine(midXPos, offsetY, midXPos, newOffset, strokePaint);

            offsetY = newOffset + gridStep;
        } while (offsetY <= height);

        // lRect ends 10 pixels before, and rRect starts 10 pixels after, half of the label area's
        // width.
        Rect lRect = new Rect(labelRect);
        lRect.right = labelRect.width() / 2 - 10;

        Rect rRect = new Rect(labelRect);
        rRect.left = (labelRect.width() / 2) + 10;

        if (adapter == null) {
            return;
        }

        // The cast requires the adapter to be a BaseLineChartAdapter.
        BaseLineChartAdapter lcAdapter = (BaseLineChartAdapter) adapter;
        String[] labels = lcAdapter.getTimeLabels();

        if (labels == null || labels.length == 0) {
            return;
        }

        textRenderer.drawText(canvas, labels[0], lRect, TextDrawer.Align.VERTICAL_CENTER, labelColor);

        // With four labels the inner two go at the bottom-right of the left half and the center of
        // the right half; any other count shows only the first and last, so a single label is
        // drawn in both halves.
        if (labels.length == 4) {
            textRenderer.drawText(canvas, labels[1], lRect, TextDrawer.Align.BOTTOM_RIGHT, labelColor);
            textRenderer.drawText(canvas, labels[2], rRect, TextDrawer.Align.VERTICAL_CENTER, labelColor);
        }

        textRenderer.drawText(canvas, labels[labels.length - 1], rRect, TextDrawer.Align.BOTTOM_RIGHT, labelColor);

    }

    @Override
    public final boolean isDrawnWithCache() {
        return true;
    }
}

/*
 * Base drawer that turns indicator series into polylines over a rectangle, one color per series
 * index from KlineStyle. Subclasses override the two series entry points and reuse the static
 * drawFloatLine, drawLongLine, xCenter and toRatio helpers, so bar positions line up across
 * indicators. records holds the quote points a subclass may need to compare against.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.detail.QuotePoint;

public class IndicatorDrawer {

    protected ArrayList<QuotePoint> records;

    public final void setRecords(ArrayList<QuotePoint> records) {
        this.records = records;
    }

    public void drawFloatSeries(Canvas c, Paint paint, RectF rect, float[][] valueSeries, float maxValue, float minValue){
        if (valueSeries == null || valueSeries.length == 0 || rect == null){
            return;
        }

        int count = valueSeries.length;
        for (int i = 0; i < count; i++) {
            paint.setColor(KlineStyle.getTechColor(i));
            drawFloatLine(c, paint, rect, valueSeries[i], maxValue, minValue);
        }
    }

    public void drawLongSeries(Canvas c, Paint paint, RectF rect, long[][] valueSeries, long maxValue){
        if (rect == null) return;

        int count = valueSeries.length;
        for (int i = 0; i < count; i++) {
            paint.setColor(KlineStyle.getTechColor(i));
            drawLongLine(c, paint, rect, valueSeries[i], maxValue);
        }
    }

    /**
     * Maps each finite value between minValue and maxValue to a y in the rect; e.g. min 0, max 10,
     * v 5, top 0, bottom 101 gives y = 100 − 0.5 × 101 = 49.5. Non-finite values are skipped, so
     * the line bridges the gap, and the first point whose center lies outside the rect ends the
     * whole line.
     */
    static void drawFloatLine(Canvas c, Paint paint, RectF rect, float[] values, float maxValue, float minValue) {
        if (values == null) return;

        float rectHeight = rect.bottom - rect.top;
        float valueRange = maxValue - minValue;
        float rectRight = rect.right - 1;
        float rectBottom = rect.bottom - 1;
        float rectLeft = rect.left;

        float prevX = -1;
        float prevY = -1;

        int count = values.length;
        for (int i = 0; i < count; i++) {
            float v = values[i];
            if (!ValueUtil.isFiniteValue(v)) continue;

            float x = xCenter(rect, i);
            float y = rectBottom - toRatio(valueRange, minValue, v) * rectHeight;

            // The first drawn point starts from half a bar to its left, giving a short horizontal
            // stub instead of a single dot.
            if (prevX < 0 || prevY < 0) {
                prevX = x - KlineStyle.getBarWidth() / 2;
                prevY = y;
            }

            if (!(x <= rectRight) || !(x >= rectLeft)){
                return;
            }

            c.drawLine(prevX, prevY, x, y, paint);
            prevX = x;
            prevY = y;
        }
    }

    /**
     * Works like drawFloatLine, but the range runs from 0 to maxValue and negative values count as
     * missing.
     */
    static void drawLongLine(Canvas c, Paint paint, RectF rect, long[] values, float maxValue) {
        if (values == null) return;

        float rectHeight = rect.bottom - rect.top; // 绘制区域高度
        long valueRange = (long) maxValue - 0; // 指标区域值域大小
        float rectRight = rect.right - 1;
        float rectBottom = rect.bottom - 1;
        float rectLeft = rect.left;

        float prevX = -1;
        float prevY = -1;

        int count = values.length;
        for (int i = 0; i < count; i++) {
            long v = values[i];
            if (!ValueUtil.isValidValue(v)) continue;

            float x = xCenter(rect, i); // 当前柱中心
            float y = rectBottom - toRatio(valueRange, 0, v) * rectHeight; // 值域是 0 -> Max

            if (prevX < 0 || prevY < 0) {
                prevX = x - KlineStyle.getBarWidth() / 2;
                prevY = y;
            }

            if (!(x <= rectRight) || !(x >= rectLeft)){
                return;
            }

            c.drawLine(prevX, prevY, x, y, paint);
            prevX = x;
            prevY = y;
        }
    }

    /**
     * Center of a bar by index: e.g. width 6, gap 2, index 3 gives left + 8 × 3 + 3 = left + 27.
     */
    static float xCenter(RectF rect, int index) {
        return rect.left + (KlineStyle.getBarWidth() + KlineStyle.getBarGap()) * index + KlineStyle.getBarWidth() / 2;
    }

    /**
     * A zero range gives ratio 0, so every value sits on the bottom edge rather than dividing by
     * zero.
     */
    static float toRatio(float range, float min, float v) {
        return range != 0 ? (v - min) / range : 0;
    }
}

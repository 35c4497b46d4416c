/*
 * Draws SAR as filled dots of radius half a bar width, one for each finite value in series 0. Each
 * dot is colored by comparing its value with lastPrice of the record at the same index, so
 * setRecords must be called first; values with no record are skipped.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.com.ralvilix.model.hq.detail.QuotePoint;

final class SarDrawer extends IndicatorDrawer {

    @Override
    public final void drawFloatSeries(Canvas c, Paint paint, RectF rect, float[][] valueSeries, float maxValue, float minValue) {
        if (valueSeries == null || valueSeries.length == 0) {
            return;
        }

        float[] values = valueSeries[0];
        if (values == null || rect == null){
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        float r = KlineStyle.getBarWidth() / 2;
        // Shrinks the plot height by 2 + 2r and lifts the bottom by 1 + r so that whole dots stay
        // inside: e.g. top 0, bottom 100, r 3 give height 92 and bottom 96, so the extreme dots
        // span 1..7 and 93..99.
        float rectHeight = rect.bottom - rect.top - 2 - 2 * r;
        float valueRange = maxValue - minValue;
        float rectBottom = rect.bottom - 1 - r;
        float rectRight = rect.right - 1;
        float rectLeft = rect.left + 1;
        int count = values.length;
        for (int i = 0; i < count; i++) {
            float v = values[i];
            if (!ValueUtil.isFiniteValue(v)) {
                continue;
            }

            QuotePoint last = null;
            if (records != null && i >= 0 && i < records.size()) {
                last = records.get(i);
            }

            if (last == null) {
                continue;
            }

            final float price = last.lastPrice.floatValue();
            float x = xCenter(rect, i);
            float y = rectBottom - toRatio(valueRange, minValue, v) * rectHeight;
            if (v < price){
                paint.setColor(KlineStyle.downColor);
            }else if (v > price){
                paint.setColor(KlineStyle.upColor);
            }else{
                paint.setColor(KlineStyle.flatColor);
            }

            if (!(x <= rectRight) || !(x >= rectLeft)){
                continue;
            }

            c.drawCircle(x, y, r, paint);
        }

    }
}

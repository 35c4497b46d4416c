/*
 * Draws the MACD panel: series 0 and 1 as lines in tech colors 0 and 1, and series 2 as vertical
 * bars from the zero line to each value. Bars of zero or more use downColor and negative ones use
 * upColor; a bar outside the rect is skipped rather than ending the loop.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

final class MacdDrawer extends IndicatorDrawer {
    @Override
    public final void drawFloatSeries(Canvas c, Paint paint, RectF rect, float[][] valueSeries, float maxValue, float minValue) {
        if (valueSeries == null || valueSeries.length == 0 || rect == null){
            return;
        }

        int count = valueSeries.length;
        if (count > 0) { // 画dif和dea
            paint.setColor(KlineStyle.getTechColor(0));
            drawFloatLine(c, paint, rect, valueSeries[0], maxValue, minValue);
        }

        if (count > 1) {
            paint.setColor(KlineStyle.getTechColor(1));
            drawFloatLine(c, paint, rect, valueSeries[1], maxValue, minValue);
        }

        if (count > 2) { // 画macd柱状图
            // 柱状图和折线不同，直接画在这里
            float[] macd = valueSeries[2];
            if (macd == null) {
                return;
            }

            float height = rect.bottom - rect.top;
            float range = maxValue - minValue;
            float rectRight = rect.right - 1;
            float rectLeft = rect.left + 1;
            float rectBottom = rect.bottom - 1;

            // 画macd
            count = macd.length;
            // Y of the value 0 in the panel's scale, e.g. min −2, max 2, height 100, bottom 99
            // gives 99 − 0.5 × 100 = 49; every bar starts here.
            float y0 = rectBottom - toRatio(range, minValue, 0) * height; // 0 轴
            for (int i = 0; i < count; i++) {
                float v = macd[i];

                float x = xCenter(rect, i);// 当前柱中心
                float y = rectBottom - toRatio(range, minValue, v) * height;

                if (v >= 0){
                    paint.setColor(KlineStyle.downColor);
                }else {
                    paint.setColor(KlineStyle.upColor);
                }

                if (!(x <= rectRight) || !(x >= rectLeft)){
                    continue;
                }

                c.drawLine(x, y0, x, y, paint);
            }
        }

    }
}

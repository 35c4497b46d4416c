/*
 * Draws volume moving averages: series 0, the raw volume, is skipped, and each later series i
 * becomes a line scaled from 0 to maxValue in tech color i − 1.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class VmaDrawer extends IndicatorDrawer {
    @Override
    public final void drawLongSeries(Canvas c, Paint paint, RectF rect, long[][] valueSeries, long maxValue) {
        if (valueSeries == null || valueSeries.length == 0 || rect == null){
            return;
        }

        int count = valueSeries.length; // 第一条是成交量，指标只画后面的均线
        for (int i = 1; i < count; i++) {
            paint.setColor(KlineStyle.getTechColor(i - 1));
            drawLongLine(c, paint, rect, valueSeries[i], maxValue);
        }
    }
}

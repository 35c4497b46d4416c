/*
 * Draws one-line legend strips for indicator panels and remembers where they were drawn for tap
 * hit-testing. Each draw method writes the label "设置" and then items from left to right with 30 px
 * gaps, centering text vertically in the given height, and stores the strip's top-left and
 * bottom-right in static points. inSettingsArea and inMaArea read those points, so they reflect
 * the last draw call and are shared by every view in the process; before any draw they match only
 * (0,0).
 */
package cn.com.ralvilix.hq.widget.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.util.QuoteFormatter;

final class IndicatorLegend {

    /**
     * labels[0] is the indicator name; each later label i takes tech color i−1 and, when values
     * has an entry, shows "label=value", with the value left off if it is not finite. The strip's
     * extent is stored in maStart and maEnd.
     */
    static void drawSettingsLegend(Canvas c, Paint paint, float left, float top, float height, float[] values,
                                           IndicatorType type) {
        maStart.set(left, top);

        String[] legends = type.labels;
        if (legends == null) {
            return;
        }

        paint.setAntiAlias(true);
        paint.setTextSize(KlineStyle.techInfoTextSize);

        // 设置竖直方向居中
        float textH = ((float) Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top));
        // Baseline that centers the text box: fontMetrics.top is negative, so e.g. height 40, text
        // height 20, top 100 and a top metric of −16 give 10 + 100 + 16 = 126.
        float fd = (height - textH) / 2 + top - paint.getFontMetrics().top;

        paint.setColor(KlineStyle.techInfoSetColor);
        c.drawText("设置", left, fd, paint);

        float xr = left;
        xr += paint.measureText("设置") + 30;

        for (int i = 0; i < legends.length; i++) {
            String name = legends[i];
            if (i == 0) {
                paint.setColor(KlineStyle.techNameColor);
            } else {
                int idx = i - 1;
                paint.setColor(KlineStyle.getTechColor(idx));
                if (values != null && i <= values.length) {
                    name += "=";
                    float value = values[idx];
                    if (ValueUtil.isFiniteValue(value)){
                        name += value;
                    }
                }
            }

            c.drawText(name, xr, fd, paint);
            xr += paint.measureText(name) + 30;
        }

        maEnd.set(xr, top + height);
    }

    /**
     * Shrinks the text one size at a time until the whole strip, measured from left, ends before
     * right; if it never fits, the loop fails at size 5 and leaves size 4. The strip's extent goes
     * to settingsStart and settingsEnd, and the paint's text size is reset at the end.
     */
    static void drawMaLegend(Canvas c, Paint paint, float left, float top, float right, float height, float[] values,
                                     int[] periods) {
        if (values == null) {
            return;
        }
        settingsStart.set(left, top);

        paint.setAntiAlias(true);
        int textSize = KlineStyle.techInfoTextSize;
        paint.setTextSize(textSize);

        // 估算可以放得下的图示大小
        do {
            paint.setTextSize(textSize);

            String item;
            float xr = left;
            xr += paint.measureText("设置") + 30;

            xr += paint.measureText("MA") + 30;
            for (int i = 0; i < values.length; i++) {
                // An item with no matching period shows only "=" and the value.
                item = periods != null && periods.length > i ? periods[i] + "" : "";
                item += "=";
                float value = values[i];
                if (ValueUtil.isFiniteValue(value)) {
                    item += value;
                }
                xr += paint.measureText(item) + 30;
            }

            if (xr < right) {
                break;
            }
            textSize--;
        } while (textSize >= 5);

        // 画字
        paint.setTextSize(textSize);

        float textH = ((float) Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top));
        float fd = (height - textH) / 2 + top - paint.getFontMetrics().top;
        paint.setColor(KlineStyle.techInfoSetColor);

        float xr = left;
        c.drawText("设置", xr, fd, paint);
        xr += paint.measureText("设置") + 30;

        paint.setColor(KlineStyle.techNameColor);
        paint.setColor(KlineStyle.techNameColor);
        c.drawText("MA", xr, fd, paint);
        xr += paint.measureText("MA") + 30;

        String item;
        for (int i = 0; i < values.length; i++) {
            item = periods != null && periods.length > i ? periods[i] + "" : "";

            item += "=";
            float value = values[i];
            if (ValueUtil.isFiniteValue(value)) {
                item += value;
            }

            paint.setColor(KlineStyle.getTechColor(i));
            c.drawText(item, xr, fd, paint);
            xr += paint.measureText(item) + 30;
        }

        settingsEnd.set(xr, top + height);

        // 恢复默认
        paint.setTextSize(KlineStyle.techInfoTextSize); // 恢复字体大小
    }

    /**
     * values[0] is the volume, shown as "VOL:" in the plain text color; each later value is a
     * moving average labeled with periods[i−1] and drawn in tech color i−1. Negative values show
     * the label alone, and the others go through QuoteFormatter.formatLargeNumber.
     */
    static void drawVmaLegend(Canvas c, Paint paint, float left, float top, float height, long[] values,
                                      int[] periods) {
        if (values == null) {
            return;
        }

        maStart.set(left, top);

        String item;
        paint.setAntiAlias(true);
        paint.setTextSize(KlineStyle.techInfoTextSize);

        // 设置竖直方向居中
        float textH = ((float) Math.ceil(paint.getFontMetrics().bottom - paint.getFontMetrics().top));
        float fd = (height - textH) / 2 + top - paint.getFontMetrics().top;

        paint.setColor(KlineStyle.techInfoSetColor);
        c.drawText("设置", left, fd, paint);

        float xr = left;
        xr += paint.measureText("设置") + 30;

        // 画VMA name
        paint.setColor(KlineStyle.techNameColor);
        item = IndicatorType.VMA.mName;
        c.drawText(item, xr, fd, paint);

        xr += paint.measureText(item) + 30;


        // VOL
        for (int i = 0; i < values.length; i++) {
            if (i == 0) {
                item = "VOL:";
                paint.setColor(KlineStyle.klineTextColor);
            } else {
                int idx = i - 1;
                item = "MA";
                if (periods != null && periods.length > idx) {
                    item += periods[idx] + "=";
                }

                paint.setColor(KlineStyle.getTechColor(idx));
            }

            long v = values[i];
            if (ValueUtil.isValidValue(v)) {
                item += QuoteFormatter.formatLargeNumber(v);
            }

            c.drawText(item, xr, fd, paint);
            xr += paint.measureText(item) + 30;
        }

        //画完以后 更新点击区域
        maEnd.set(xr, top + height);
    }

    /**
     * Strip bounds shared across calls: drawMaLegend writes settingsStart and settingsEnd, while
     * drawSettingsLegend and drawVmaLegend write maStart and maEnd.
     */
    private static final PointF settingsStart = new PointF();
    private static final PointF settingsEnd = new PointF();
    private static final PointF maStart = new PointF();
    private static final PointF maEnd = new PointF();

    /**
     * Inclusive rectangle test against the stored bounds.
     */
    static boolean inSettingsArea(float x, float y){
        return x >= settingsStart.x && x <= settingsEnd.x && y >= settingsStart.y && y <= settingsEnd.y;
    }

    static boolean inMaArea(float x, float y){
        return x >= maStart.x && x <= maEnd.x && y >= maStart.y && y <= maEnd.y;
    }
}

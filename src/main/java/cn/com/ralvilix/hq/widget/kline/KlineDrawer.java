/*
 * Draws candles or OHLC bars, and volume bars, onto a Canvas from a list of quote points, left to
 * right from region.left. Prices map to y through normalize, so yMin lands on the bottom edge and
 * yMax on the top. Colors come from KlineStyle, and the hollow style from IndicatorSettingStore.
 * Each bar advances x by the caller's barBody plus barGap, while its drawn width always comes from
 * KlineStyle.getBarWidth(). The candle pass also finds the highest high and the lowest low and
 * hands them to drawPriceTag.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.model.store.Amount;

public final class KlineDrawer {

    static void drawCandles(Canvas canvas, Paint paint, RectF region,
                            ArrayList<QuotePoint> data, float yMax, float yMin, boolean isCandleStick,
                            int precision, float barBody, float barGap, boolean showPriceTag) {
        if (data == null || data.size() == 0 || region == null) return;
        float plotHeight = region.bottom - region.top;
        float barLeft = region.left;
        // Ending one pixel inside the bottom and right edges keeps strokes within the region.
        float plotBottom = region.bottom - 1.0f;
        float plotRight = region.right - 1.0f;
        float plotLeft = region.left;
        // indices of the highest high and the lowest low
        int[] extremes = new int[2];
        if (data != null) {
            // top starts at 0, so if no high exceeds 0, extremes[0] stays at index 0; bottom
            // starts at the first low. The strict comparisons keep the earliest bar on ties.
            float top = 0.0f;
            float bottom = data.get(0).lowPrice.floatValue();
            int count = data.size();
            for (int i = 0; i < count; ++i) {
                QuotePoint point = data.get(i);
                float high = point.highPrice.floatValue();
                float low = point.lowPrice.floatValue();
                if (high > top) {
                    top = high;
                    extremes[0] = i;
                }
                if (low < bottom) {
                    bottom = low;
                    extremes[1] = i;
                }
            }
        }
        float itemHeight = yMax - yMin;
        int end = data.size();
        for (int i = 0; i < end; ++i) {
            QuotePoint point = data.get(i);
            float openVal = point.openPrice.floatValue();
            float highVal = point.highPrice.floatValue();
            float lowVal = point.lowPrice.floatValue();
            float closeVal = point.lastPrice.floatValue();
            float prevVal = point.prevClose.floatValue();
            // Example: yMin 10, yMax 20, region top 0 and bottom 201 give plotHeight 201 and
            // plotBottom 200. A price of 15 normalizes to 0.5 and lands at 200 - 100.5 = 99.5, so
            // larger prices get smaller y.
            float openPos = plotBottom - (KlineDrawer.normalize(itemHeight, yMin, openVal)) * plotHeight;
            float highPos = plotBottom - (KlineDrawer.normalize(itemHeight, yMin, highVal)) * plotHeight;
            float lowPos = plotBottom - (KlineDrawer.normalize(itemHeight, yMin, lowVal)) * plotHeight;
            float closePos = plotBottom - (KlineDrawer.normalize(itemHeight, yMin, closeVal)) * plotHeight;
            float prevPos = plotBottom - (KlineDrawer.normalize(itemHeight, yMin, prevVal)) * plotHeight;

            // Drawing ends at the first bar that would cross the right edge, and no later point is
            // drawn.
            if (barLeft + KlineStyle.getBarWidth() > plotRight || barLeft < plotLeft) return;

            if (isCandleStick) {
                float mid = barLeft + KlineStyle.getBarWidth() / 2.0f;
                float right = barLeft + KlineStyle.getBarWidth();
                CandleStyle candleStyle = IndicatorSettingStore.getSettings().klineStyle;
                paint.setStyle(Paint.Style.FILL);
                // A smaller y means a higher value, so this branch is close above open. The body
                // spans closePos to openPos, and with the HOLLOW setting it is only outlined.
                if (closePos < openPos) {
                    if (candleStyle != null && candleStyle == CandleStyle.HOLLOW) {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    paint.setColor(KlineStyle.downColor);
                    canvas.drawLine(mid, highPos, mid, closePos, paint);
                    canvas.drawRect(new RectF(barLeft, closePos, right, openPos), paint);
                    canvas.drawLine(mid, openPos, mid, lowPos, paint);
                } else if (closePos > openPos) {
                    paint.setColor(KlineStyle.upColor);
                    canvas.drawLine(mid, highPos, mid, openPos, paint);
                    canvas.drawRect(new RectF(barLeft, openPos, right, closePos), paint);
                    canvas.drawLine(mid, closePos, mid, lowPos, paint);
                } else {
                    if (closePos > prevPos) {
                        paint.setColor(KlineStyle.upColor);
                    } else if (closePos < prevPos) {
                        if (candleStyle != null && candleStyle == CandleStyle.HOLLOW) {
                            paint.setStyle(Paint.Style.STROKE);
                        }
                        paint.setColor(KlineStyle.downColor);
                    } else {
                        paint.setColor(KlineStyle.flatColor);
                    }
                    canvas.drawLine(mid, highPos, mid, closePos, paint);
                    canvas.drawLine(barLeft, openPos, right, openPos, paint);
                    canvas.drawLine(mid, openPos, mid, lowPos, paint);
                }
                // Restoring FILL keeps a STROKE set for this candle from carrying into the price
                // tags or the next candle.
                paint.setStyle(Paint.Style.FILL);
                // Price tags appear only in candlestick mode, at most once for the high and once
                // for the low.
                if (showPriceTag) {
                    if (i == extremes[0]) {
                        KlineDrawer.drawPriceTag(canvas, paint, region, highVal, barLeft, highPos, precision);
                    }
                    if (i == extremes[1]) {
                        KlineDrawer.drawPriceTag(canvas, paint, region, lowVal, barLeft, lowPos, precision);
                    }
                }
            } else {
                float mid = barLeft + KlineStyle.getBarWidth() / 2.0f;
                float right = barLeft + KlineStyle.getBarWidth();
                if (closePos < openPos) {
                    paint.setColor(KlineStyle.downColor);
                } else if (closePos > openPos) {
                    paint.setColor(KlineStyle.upColor);
                } else if (closePos > prevPos) {
                    paint.setColor(KlineStyle.upColor);
                } else if (closePos < prevPos) {
                    paint.setColor(KlineStyle.downColor);
                } else {
                    paint.setColor(KlineStyle.flatColor);
                }
                // Bar form: an open tick left of the center line, a high-low line through the
                // center, and a close tick to the right.
                canvas.drawLine(barLeft, openPos, mid, openPos, paint);
                canvas.drawLine(mid, highPos, mid, lowPos, paint);
                canvas.drawLine(mid, closePos, right, closePos, paint);
            }
            barLeft += barBody + barGap;
        }
    }

    private static void drawPriceTag(Canvas canvas, Paint paint, RectF region,
                                     float price, float bodyLeft, float pos, int precision) {
        // The label gets two spaces on each side, so the text does not touch the rounded corners.
        // The tag is one font height tall and centered on pos.
        String label = "  " + new Amount(price, precision).toString() + "  ";
        float tagWidth = paint.measureText(label);
        float textRadius = (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2.0f;
        float lineStart;
        float tagLeft;
        // put the tag on the left of the bar when it would run past the right edge
        if (bodyLeft + tagWidth + 30.0f > region.right) {
            tagLeft = bodyLeft - tagWidth - 30.0f + KlineStyle.getBarWidth() / 2.0f;
            lineStart = tagLeft + tagWidth;
        } else {
            lineStart = bodyLeft + KlineStyle.getBarWidth() / 2.0f;
            tagLeft = lineStart + 30.0f;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(KlineStyle.crossRectColor);
        canvas.drawLine(lineStart, pos, lineStart + 30.0f, pos, paint);
        paint.setColor(KlineStyle.crossRectColor);
        canvas.drawRoundRect(new RectF(tagLeft, pos - textRadius,
                        tagWidth + tagLeft, pos + textRadius),
                20.0f, 20.0f, paint);
        paint.setColor(KlineStyle.crossTextColor);
        // fontMetrics.top is negative, so this baseline puts the top of the text at the top of the
        // rounded rectangle.
        canvas.drawText(label, tagLeft, pos - textRadius - paint.getFontMetrics().top, paint);
    }

    static void drawVolumeBars(Canvas canvas, Paint paint, RectF region,
                               ArrayList<QuotePoint> data, long maxVol, float barBody, float barGap) {
        if (data == null || data.size() == 0 || region == null) return;
        float x = region.left;
        float bottom = region.bottom - 1.0f;
        float height = region.bottom - region.top;
        float left = region.left;
        float right = region.right - 1.0f;
        int end = data.size();
        CandleStyle candleStyle = IndicatorSettingStore.getSettings().klineStyle;
        for (int i = 0; i < end; ++i) {
            // Unlike drawCandles, bars outside the region are skipped while the loop goes on, with
            // x still advancing.
            if (x >= left && x + KlineStyle.getBarWidth() <= right) {
                QuotePoint point = data.get(i);
                // Volume is scaled so that maxVol reaches the region top. Example: volume 500,
                // maxVol 1000, height 200 and bottom 199 put the bar top at 99.
                float barHeight = bottom - (float) point.volume * height / (float) maxVol;
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Color is chosen from open against last first, and only when those are equal from
                // last against the previous close. The hollow setting outlines the bar in the two
                // branches that use downColor.
                if (point.openPrice.floatValue() > point.lastPrice.floatValue()) {
                    paint.setColor(KlineStyle.upColor);
                } else if (point.openPrice.floatValue() < point.lastPrice.floatValue()) {
                    if (candleStyle != null && candleStyle == CandleStyle.HOLLOW) {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    paint.setColor(KlineStyle.downColor);
                } else if (point.lastPrice.floatValue() < point.prevClose.floatValue()) {
                    paint.setColor(KlineStyle.upColor);
                } else if (point.lastPrice.floatValue() > point.prevClose.floatValue()) {
                    if (candleStyle != null && candleStyle == CandleStyle.HOLLOW) {
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    paint.setColor(KlineStyle.downColor);
                } else {
                    paint.setColor(KlineStyle.flatColor);
                }
                canvas.drawRect(x, barHeight,
                        x + KlineStyle.getBarWidth(), bottom, paint);
            }
            x += barBody + barGap;
        }
        // Leaves the shared paint in FILL for whatever draws next.
        paint.setStyle(Paint.Style.FILL);
    }

    private static float normalize(float range, float min, float p) {
        // A zero range maps every price to 0, so all points sit on the bottom edge instead of
        // dividing by zero.
        return range != 0.0f ? (p - min) / range : 0.0f;
    }
}

/*
 * Draws candlesticks and buy/sell markers onto a canvas, left to right inside bounds. Both drawing
 * methods lay bars out the same way: each bar is axisWidth wide, and the next starts axisWidth +
 * axisHeight further right. The loop stops at the first bar whose right edge passes bounds.right -
 * 1. Prices map to Y through normalize, so priceMin lands on bounds.bottom - 1 and priceMax one
 * full height above it.
 */
package cn.com.ralvilix.assets.portrait.klineview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import cn.com.ralvilix.assets.profit.KlinePoint;
import cn.com.ralvilix.assets.profit.SelfPortraitData;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.model.hq.detail.CandleStyle;

import java.util.List;

public final class KLineRenderer {

    static void drawBars(Canvas canvas, KLinePaints paints, RectF bounds, List<KlinePoint> visibleDataList, float priceMax, float priceMin, float axisWidth, float axisHeight) {
        if (null == visibleDataList || visibleDataList.size() == 0) {
            return;
        }
        if (null == bounds) {
            return;
        }
        final float realHeight = bounds.height();
        // 使用屏幕坐标
        // 最高价格位于左上角
        final float oriX = bounds.left;
        final float oriY = bounds.bottom - 1;
        final float axisRight = bounds.right - 1;
        final float axisLeft = bounds.left;

        final float priceRange = priceMax - priceMin;

        float currentX = oriX;
        for (KlinePoint data : visibleDataList) {
            final float openPrice = data.openPrice.floatValue();
            final float hightPrice = data.highPrice.floatValue();
            final float lowPrice = data.lowPrice.floatValue();
            final float lastPrice = data.lastPrice.floatValue();

            // Example: min 10, max 20, height 200 and bottom 200 put a price of 15 at 199 - 0.5 *
            // 200 = 99.
            final float openY = oriY - normalize(priceRange, priceMin, openPrice) * realHeight;
            final float hightY = oriY - normalize(priceRange, priceMin, hightPrice) * realHeight;
            final float lowY = oriY - normalize(priceRange, priceMin, lowPrice) * realHeight;
            final float lastY = oriY - normalize(priceRange, priceMin, lastPrice) * realHeight;

            final float nextX = currentX + axisWidth;
            if (nextX <= axisRight) {
                if (currentX < axisLeft) {
                    // 越界
                    break;
                }

                // 左 --> 右
                final Paint drawPaint = paints.candlePaint;
                final float targetX = currentX + axisWidth / 2;
                final CandleStyle style = IndicatorSettingStore.getSettings().klineStyle;
                drawPaint.setStyle(Paint.Style.FILL);
                // A smaller Y is higher on screen, so lastY above openY is a rising bar drawn in
                // upColor, and the HOLLOW style draws its body as an outline.
                if (lastY < openY) {
                    // up
                    if (null != style && style == CandleStyle.HOLLOW) {
                        drawPaint.setStyle(Paint.Style.STROKE);
                    }
                    drawPaint.setColor(paints.upColor);
                    // Upper wick from the high to the body top, then the body, then the lower wick
                    // from the body bottom to the low.
                    canvas.drawLine(targetX, hightY, targetX, lastY, drawPaint);
                    canvas.drawRect(new RectF(currentX, lastY, nextX, openY), drawPaint);
                    canvas.drawLine(targetX, openY, targetX, lowY, drawPaint);
                } else if (lastY > openY) {
                    // down
                    if (null != style && style == CandleStyle.HOLLOW) {
                        drawPaint.setStyle(Paint.Style.STROKE);
                    }
                    drawPaint.setColor(paints.downColor);
                    canvas.drawLine(targetX, hightY, targetX, openY, drawPaint);
                    canvas.drawRect(new RectF(currentX, openY, nextX, lastY), drawPaint);
                    canvas.drawLine(targetX, lastY, targetX, lowY, drawPaint);
                } else {
                    // Open equals last, so the body is a single horizontal line across the bar
                    // width in flatColor.
                    drawPaint.setColor(paints.flatColor);
                    canvas.drawLine(targetX, hightY, targetX, lastY, drawPaint);
                    canvas.drawLine(currentX, openY, nextX, openY, drawPaint);
                    canvas.drawLine(targetX, openY, targetX, lowY, drawPaint);
                }
                // candlePaint is shared by every bar, so its style is put back to FILL after each
                // one.
                drawPaint.setStyle(Paint.Style.FILL);
            } else {
                // 越界
                break;
            }

            currentX += axisWidth + axisHeight;
        }
    }

    /**
     * Lays bars out exactly as drawBars does, but draws only the trade markers, distance pixels
     * off the wick end and size pixels tall.
     */
    static void drawBarsWithMarkers(Canvas canvas, KLinePaints paints, RectF bounds, List<KlinePoint> visibleDataList, float priceMax, float priceMin, float axisWidth, float axisHeight,
                                    float distance, float size) {

        if (null == visibleDataList || visibleDataList.size() == 0) {
            return;
        }
        if (null == bounds) {
            return;
        }
        final float realHeight = bounds.height();
        // 使用屏幕坐标
        // 最高价格位于左上角
        final float oriX = bounds.left;
        final float oriY = bounds.bottom - 1;
        final float axisRight = bounds.right - 1;
        final float axisLeft = bounds.left;

        final float priceRange = priceMax - priceMin;

        float currentX = oriX;
        for (KlinePoint data : visibleDataList) {

            final float hightPrice = data.highPrice.floatValue();
            final float lowPrice = data.lowPrice.floatValue();

            final float hightY = oriY - normalize(priceRange, priceMin, hightPrice) * realHeight;
            final float lowY = oriY - normalize(priceRange, priceMin, lowPrice) * realHeight;

            final float nextX = currentX + axisWidth;
            if (nextX <= axisRight) {
                if (currentX < axisLeft) {
                    // 越界
                    break;
                }

                // Only bars that carry operations get markers; one Path is made for each such bar
                // and reused by every operation on it.
                if (null != data.operations && data.operations.size() > 0) {
                    Path path = new Path();
                    drawMarkers(canvas, paints, hightY, lowY, currentX, path, axisWidth, distance, size, data);
                }


            } else {
                // 越界
                break;
            }

            currentX += axisWidth + axisHeight;
        }
    }

    /**
     * Draws one triangle per operation, centred on the bar. A buy is an upward triangle whose tip
     * sits distance pixels below lowY, with a base size wide one size further down. A sell is the
     * mirror image above hightY. Operations that are neither buy nor sell draw nothing, and
     * several of one kind overlap on the same spot.
     */
    private static void drawMarkers(Canvas canvas, KLinePaints paints, float hightY, float lowY, float currentX, Path path, float axisWidth, float distance, float size, KlinePoint data) {
        final float targetX = currentX + axisWidth / 2;
        for (SelfPortraitData.TradeOperation operation : data.operations) {
            if (KlinePoint.isBuy(operation.oprType)) {
                float actualLowY = lowY + distance;
                // 绘制买入标志，正三角 ▲
                path.reset();
                path.moveTo(targetX, actualLowY);
                path.lineTo(targetX - size / 2, actualLowY + size);
                path.lineTo(targetX + size / 2, actualLowY + size);
                path.close(); // 最后一条边自动回到起点
                canvas.drawPath(path, paints.upMarkerPaint);
            } else if (KlinePoint.isSell(operation.oprType)) {
                float actualHightY = hightY - distance;
                // 绘制卖出标志，倒三角 ▼
                path.reset();
                path.moveTo(targetX, actualHightY);
                path.lineTo(targetX - size / 2, actualHightY - size);
                path.lineTo(targetX + size / 2, actualHightY - size);
                path.close(); // 最后一条边自动回到起点
                canvas.drawPath(path, paints.downMarkerPaint);
            }

        }
    }

    /**
     * Gives the share of the range between realMin and curValue: range 10, min 10 and value 15
     * give 0.5. A zero range returns 0, which puts every price on the bottom row instead of
     * dividing by zero.
     */
    private static float normalize(float realValue, float realMin, float curValue) {
        return realValue != 0 ? (curValue - realMin) / realValue : 0;
    }
}

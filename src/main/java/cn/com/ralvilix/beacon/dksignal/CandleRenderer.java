/*
 * Draws candle bars and buy/sell markers onto a Canvas from a list of KLinePoint, one point per
 * bar. Bars are laid out left to right from the area's left edge, each barWidth wide and followed
 * by barGap. Both draw methods map prices to y the same way, using ratio against the visible range
 * viewMin..viewMax. Both stop at the first bar that would cross the area's right edge. Colors and
 * paints come from a PaintStyles; drawTrendBars changes the shared barPaint's style while drawing
 * and sets it back to FILL after each bar.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import cn.com.ralvilix.beacon.model.KLinePoint;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.model.hq.detail.CandleStyle;

import java.util.ArrayList;

/**
 * K线柱体 & 标注标志绘制工具
 */
public final class CandleRenderer {

    /**
     * 绘制K线柱体
     *
     * @param canvas      画布
     * @param paintStyles 画笔集合
     * @param area        K线区域(线框内)
     * @param list        点集合,1根柱体1个点
     * @param viewMax     可视区域最大金额
     * @param viewMin     可视区域最小金额
     * @param barWidth    柱宽
     * @param barGap      柱间距
     */
    static void drawTrendBars(Canvas canvas, PaintStyles paintStyles, RectF area,
                              ArrayList<KLinePoint> list, float viewMax, float viewMin,
                              float barWidth, float barGap) {
        // Nothing is drawn for a null or empty list or a null area; each point needs non-null
        // open, high, low and last prices, since floatValue is called on all four.
        if (list == null || list.size() == 0 || area == null) {
            return;
        }

        float areaHeight = area.bottom - area.top;
        final float left = area.left;
        float leftX = left, rightX = leftX + barWidth;
        // One pixel is taken off the bottom and right edges, so a price equal to viewMin lands
        // just inside the frame and the last bar must end inside it.
        final float bottomY = area.bottom - 1;
        final float rightEdge = area.right - 1;
        final float leftEdge = area.left;

        // Visible price span; when it is zero, ratio returns 0 and every price is drawn on
        // bottomY.
        float focusedHeight = viewMax - viewMin;

        float openY, highY, lowY, lastY;

        KLinePoint point;

        final int size = list.size();
        for (int i = 0; i < size; ++i) {
            point = list.get(i);
            float open = point.openPrice.floatValue(), max = point.highPrice.floatValue();
            float min = point.lowPrice.floatValue(), last = point.lastPrice.floatValue();

            // Y grows downward, so higher prices get smaller y. Example: viewMin 10, viewMax 20,
            // area top 100 and bottom 300: a price of 15 gives ratio 0.5 and y = 299 - 0.5 * 200 =
            // 199.
            openY = bottomY - ratio(focusedHeight, viewMin, open) * areaHeight;
            highY = bottomY - ratio(focusedHeight, viewMin, max) * areaHeight;
            lowY = bottomY - ratio(focusedHeight, viewMin, min) * areaHeight;
            lastY = bottomY - ratio(focusedHeight, viewMin, last) * areaHeight;

            rightX = leftX + barWidth;

            // Bars are placed left to right, so once one does not fit inside the edges no later
            // bar can, and the loop ends.
            boolean isValid = rightX <= rightEdge && leftX >= leftEdge;
            if (!isValid)
                break;

            Paint barPaint = paintStyles.barPaint;

            float centerX = leftX + barWidth / 2f;
            // The candle style setting is read for every bar; only HOLLOW changes the drawing,
            // turning rise and fall bodies into outlines.
            CandleStyle candleStyle = IndicatorSettingStore.getSettings().klineStyle;
            barPaint.setStyle(Paint.Style.FILL);

            // A lastY smaller than openY means the last price is above the open: a rising bar,
            // whose body runs from lastY down to openY, with one wick above it and one below.
            if (lastY < openY) {
                if (candleStyle != null && candleStyle == CandleStyle.HOLLOW) {
                    barPaint.setStyle(Paint.Style.STROKE);
                }

                barPaint.setColor(paintStyles.riseColor);

                //上影线
                canvas.drawLine(centerX, highY, centerX, lastY, barPaint);
                //涨幅柱体
                canvas.drawRect(new RectF(leftX, lastY, rightX, openY), barPaint);
                //下影线
                canvas.drawLine(centerX, openY, centerX, lowY, barPaint);
            } else if (lastY > openY) {
                if (candleStyle != null && candleStyle == CandleStyle.HOLLOW) {
                    barPaint.setStyle(Paint.Style.STROKE);
                }

                // Falling bar: openY is the top of the body and lastY its bottom.
                barPaint.setColor(paintStyles.fallColor);

                //上影线
                canvas.drawLine(centerX, highY, centerX, openY, barPaint);
                //跌幅柱体
                canvas.drawRect(new RectF(leftX, openY, rightX, lastY), barPaint);
                //下影线
                canvas.drawLine(centerX, lastY, centerX, lowY, barPaint);
            } else {//平线
                // Equal open and last: HOLLOW is ignored and the body is a horizontal line across
                // the bar width at openY.
                barPaint.setColor(paintStyles.flatColor);

                //上影线
                canvas.drawLine(centerX, highY, centerX, lastY, barPaint);
                //水平线
                canvas.drawLine(leftX, openY, rightX, openY, barPaint);

                canvas.drawLine(centerX, openY, centerX, lowY, barPaint);
            }

            // barPaint is shared through PaintStyles, so the STROKE set for a hollow bar is undone
            // before the next bar is drawn.
            barPaint.setStyle(Paint.Style.FILL);
            // Example: barWidth 8 and barGap 2 put bar i at area.left + 10 * i.
            leftX += barWidth + barGap;
        }
    }

    /**
     * 绘制买卖标志图形
     *
     * @param offsetY : 从K线绘制,在上下留出距离.
     */
    static void drawSignMarks(Canvas canvas, PaintStyles paintStyles, RectF area,
                              ArrayList<KLinePoint> list, float viewMax, float viewMin,
                              float barWidth, float barGap, float offsetY) {
        // Uses the same guard, x layout and edge test as drawTrendBars, so each marker lines up
        // with its bar.
        if (list == null || list.size() == 0 || area == null) {
            return;
        }

        float areaHeight = area.bottom - area.top;
        final float left = area.left;
        float leftX = left;
        final float bottomY = area.bottom - 1, rightEdge = area.right - 1, leftEdge = area.left;
        float focusedHeight = viewMax - viewMin;

        float highY;
        float lowY;
        float centerX;

        KLinePoint point;
        Path path;
        float startY, stopY;

        final int size = list.size();
        for (int i = 0; i < size; ++i) {
            point = list.get(i);
            float max = point.highPrice.floatValue(), min = point.lowPrice.floatValue();

            highY = bottomY - ratio(focusedHeight, viewMin, max) * areaHeight;
            lowY = bottomY - ratio(focusedHeight, viewMin, min) * areaHeight;

            boolean isValid = leftX + barWidth <= rightEdge && leftX >= leftEdge;
            if (!isValid)
                break;

            //绘制D K标识
            if (point.isSell() || point.isBuy()) {
                path = new Path();
                centerX = leftX + barWidth / 2f;

                // A point flagged as both buy and sell gets only the buy mark, since isBuy is
                // tested first.
                if (point.isBuy()) {
                    //覆盖到下影线,触发底部标记图形

                    startY = lowY;
                    // Buy mark: a line of length offsetY going down from the low price.
                    stopY = startY + offsetY;

                    path.reset();
                    path.moveTo(centerX, startY);
                    path.lineTo(centerX, stopY);
                    canvas.drawPath(path, paintStyles.arrowPaint);

                    String buySignal = "D";
                    float textWidth = paintStyles.signTextPaint.measureText(buySignal);

                    Paint.FontMetrics fm = paintStyles.signTextPaint.getFontMetrics();
                    // Text height rounded up to whole pixels; h / 2 is integer division, and the
                    // baseline sits that far below the line end, so the "D" hangs under it.
                    int h = (int) Math.ceil(fm.bottom - fm.top);

                    float tx = centerX - textWidth / 2f;
                    float ty = stopY + h / 2;
                    canvas.drawText(buySignal, tx, ty, paintStyles.signTextPaint);
                } else if (point.isSell()) {
                    //从最高价向上绘制
                    startY = highY;
                    // Sell mark: the line goes up by offsetY from the high price.
                    stopY = startY - offsetY;

                    path.reset();
                    path.moveTo(centerX, startY);
                    path.lineTo(centerX, stopY);
                    canvas.drawPath(path, paintStyles.kPaint);

                    String sellSignal = "K";
                    float textWidth = paintStyles.kTextPaint.measureText(sellSignal);

                    float tx = centerX - textWidth / 2f;
                    // The baseline is the top end of the line, so the "K" sits above it, centered
                    // on the bar.
                    float ty = stopY;

                    canvas.drawText(sellSignal, tx, ty, paintStyles.kTextPaint);
                }
            }

            leftX += barWidth + barGap;
        }
    }

    /**
     * Fraction of the span by which changeableHost lies above markedHost; prices outside
     * viewMin..viewMax give values below 0 or above 1 and land outside the area, and a zero scale
     * gives 0 instead of dividing by zero.
     */
    private static float ratio(float scale, float markedHost, float changeableHost) {
        return scale != 0 ? (changeableHost - markedHost) / scale : 0;
    }
}

/*
 * Keeps the state of a candlestick chart: bounds, paints, the full and visible bar lists, bar
 * width and gap, the selected bar and a scroll offset. selectIndex walks slots of barWidth +
 * barGap from bounds.left to turn a touch X into a bar index. drawGrid draws four equal bands plus
 * a vertical line at cursorX. updatePriceBounds widens the range held in priceSeries so trade
 * markers fit, then pads it into maxPriceValue and minPriceValue. scroll keeps scrollOffset inside
 * the full list.
 */
package cn.com.ralvilix.assets.portrait.klineview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import cn.com.ralvilix.assets.profit.KlinePoint;
import cn.com.ralvilix.assets.profit.SelfPortraitData;
import cn.com.ralvilix.hq.widget.kline.PriceRangeCalculator;
import cn.com.ralvilix.model.store.Amount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class KLineController {
    KLinePaints paints;
    RectF bounds;

    List<KlinePoint> visibleDataList;
    PriceRangeCalculator priceSeries = new PriceRangeCalculator();
    Amount maxPriceValue = new Amount(0f, 0);
    Amount minPriceValue = new Amount(0f, 0);

    List<KlinePoint> dataList;
    float barGap;
    float barWidth;
    KLineRenderer renderer = new KLineRenderer();

    ChartHolder touchListener = new ChartHolder(this);
    /**
     * -1 means no bar is selected; selectIndex only stores an index from 0 to size - 1.
     */
    int selectedIndex = -1;
    float spareFloat = 0f;
    float touchY = 0f;
    float cursorX = 0f;

    /**
     * Stays -1 until scroll is called with a non-zero offset, which always leaves it at 0 or
     * above.
     */
    int scrollOffset = -1;

    int spareIndex = -1;

    /**
     * Maps a touch X to the first bar whose slot ends at or past it. Example: left 0, width 10,
     * gap 5, touch 20 gives index 1. Returns true only when the selection changes, and then stores
     * refOffset, the touch Y, as this.touchY. A touch outside bounds or past the last bar changes
     * nothing.
     */
    final boolean selectIndex(float touchX, float refOffset) {
        if (null == visibleDataList) {
            return false;
        }

        // 屏幕坐标到数据坐标的转换: x --> index
        int size = 0;
        int realIndex = -1;
        if (null != visibleDataList && (touchX >= bounds.left && touchX <= bounds.right)) {
            // 取正确的 index
            size = visibleDataList.size();
            float startX = bounds.left;
            for (int i = 0; i < size; i++) {
                // The slot end is advanced before the test, so bar i covers its own width plus the
                // gap after it, and a touch in a gap picks the bar on its left.
                startX += barWidth + barGap;
                if (startX >= touchX) {
                    realIndex = i;
                    break;
                }
            }
        }

        // Touching the same bar again reports no change and keeps the earlier touchY.
        if (realIndex != -1 && realIndex != selectedIndex) {
            selectedIndex = realIndex;
            this.touchY = refOffset;
            return true;
        }

        return false;
    }

    final void drawGrid(Canvas canvas) {
        // 分成4块, 五条线
        final float startX = bounds.left;
        final float endX = bounds.right;
        final float hStep = bounds.height() / 4;

        Path path = new Path();
        for (int i = 0; i < 5; i++) {
            float startY = i * hStep;

            // The two edge lines move one stroke width inward so their stroke stays inside the
            // chart height; for a height of 400 the lines sit near 0, 100, 200, 300 and 400.
            if (i == 0) {
                // 第一条线顶着最上面绘制，需要调整
                startY += paints.gridPaint.getStrokeWidth();
            } else if (i == 4) {
                // 最后一条线顶着最下面绘制，需要调整
                startY -= paints.gridPaint.getStrokeWidth();
            }

            path.reset();
            path.moveTo(startX, startY);
            path.lineTo(endX, startY);
            canvas.drawPath(path, paints.gridPaint);
        }

        // 竖线
        path.reset();
        path.moveTo(cursorX, 0);
        path.lineTo(cursorX, bounds.bottom);
        canvas.drawPath(path, paints.gridPaint);
    }

    final void updatePriceBounds() {//调整数据坐标系的最大最小值
        float priceMax = priceSeries.maxPrice.floatValue();
        float priceMin = priceSeries.minPrice.floatValue();

        // 为标示上超出K线图范围了,重新调整
        if (null != visibleDataList && visibleDataList.size() > 0) {
            // 以像素为单位，保留额外的 30 了画标记
            final float distance = 30;
            // 标记文字高度加上额外的间距
            final float size = textHeight(paints.upMarkerPaint) + distance;
            // 映射为价格区间
            final float intervel = (priceMax - priceMin) * size / bounds.height();

            List<KlinePoint> copyDataList = new ArrayList<>();
            for (KlinePoint data : visibleDataList) {
                KlinePoint copyData = data.copy();

                if (null != data.operations) {
                    for (SelfPortraitData.TradeOperation op : data.operations) {
                        if (KlinePoint.isBuy(op.oprType)) {
                            // A buy lowers the copy's low and a sell raises its high by that span,
                            // each starting from the original price, so several buys on one bar
                            // shift it only once.
                            copyData.lowPrice = new Amount(data.lowPrice.floatValue() - intervel,
                                    data.lowPrice.precision);
                        } else if (KlinePoint.isSell(op.oprType)) {
                            copyData.highPrice = new Amount(data.highPrice.floatValue() + intervel,
                                    data.highPrice.precision);
                        }
                    }
                }
                copyDataList.add(copyData);
            }
            PriceRangeCalculator seriesNew = new PriceRangeCalculator();
            seriesNew.update(copyDataList);
            priceMax = seriesNew.maxPrice.floatValue();
            priceMin = seriesNew.minPrice.floatValue();
        }

        // 边界上下多留出30像素空间
        final double heightPixelAdjust = 30 * 2;//边界共上下多留出60像素空间
        // Pads 30 pixels at each end: range 10 and height 560 give 10 * 30 / 500 = 0.6, so the new
        // range is 11.2, and 0.6 of it maps to 30 of the 560 pixels.
        double intervel = (priceMax - priceMin) * 30.0 / (bounds.height() - heightPixelAdjust);
        maxPriceValue = new Amount((float) (priceMax + intervel), priceSeries.maxPrice.precision);
        minPriceValue = new Amount((float) (priceMin - intervel), priceSeries.minPrice.precision);
    }

    static int textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * Reads data.date as eight digits in year, month, day order and rewrites it with dashes; a
     * value that fails to parse logs the stack trace and returns null.
     */
    static String formatDate(KlinePoint data){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String result = null;
        try {
            Date date = inputFormat.parse(String.valueOf(data.date));
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            result = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    final int visibleCount() {
        // One bar per 15 pixels, truncated: width 400 gives 26.
        return (int) (bounds.width() / 15);
    }

    /**
     * The offset is subtracted, so a positive offset lowers scrollOffset. Example: 100 bars, 26
     * visible, scrollOffset 80 and offset -10 give 90, which leaves only 10 bars, so the result is
     * clamped to 74.
     */
    final void scroll(int offset) {
        if (offset == 0) {
            return;
        }

        int newOffset = scrollOffset - offset;
        if (newOffset < 0) {
            scrollOffset = 0;
            return;
        }

        if (dataList == null) {
            scrollOffset = 0;
            return;
        }

        int size = dataList.size();
        int count = visibleCount();
        if (size - newOffset < count) {
            scrollOffset = Math.max(0, dataList.size() - count);
            return;
        }

        scrollOffset = newOffset;
    }
}

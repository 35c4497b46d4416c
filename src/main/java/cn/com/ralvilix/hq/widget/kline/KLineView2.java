/*
 * Holds the state of a candlestick view: configuration, paints, touch position, drawing rectangles
 * and horizontal bounds, plus helpers that work from them. setup must run before drawing so the
 * indicator drawer exists for the chosen type. data and the rectangles are set from outside;
 * getPriceRange reads data, and drawDateLabels reads mainRect and priceRect, without null checks.
 * Touch lookup maps an x position to a bar index by walking the bar pitch, and date labels walk
 * the same pitch along the time axis.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.com.ralvilix.model.hq.detail.IndicatorType;
import cn.com.ralvilix.model.hq.detail.KlinePeriod;
import cn.com.ralvilix.model.hq.detail.QuotePoint;

final class KLineView2 {

    ///////////////////////////////////////////////////////////////////////////
    // config
    ///////////////////////////////////////////////////////////////////////////
    KlinePeriod period;
    IndicatorType indicatorType;

    IndicatorDrawer indicatorDrawer;
    IndicatorDrawer mainDrawer;
    KlineDrawer cursor;

    final Paint mPaint = new Paint();
    final Paint strokePaint = new Paint();

    int lastIndex = -1; // 上次触摸位置对应的序号
    float crossX; // 十字线位置
    float crossY; // 触摸位置
    boolean dirty;

    float offsetX = 0;
    float scaleX = 0;

    /**
     * Horizontal pixel span that touch lookup and date labels are confined to.
     */
    float leftBound = 0;
    float rightBound = 0;
    float minY = 0;
    float maxY = 0;

    KlineViewState data;

    RectF priceRect;
    RectF volumeRect;
    RectF mainRect;

    /**
     * When 1, only the first and last dates are labeled; any other value draws dividers at
     * interval boundaries.
     */
    int mode = 0;

    public final void setup(KlinePeriod period, IndicatorType indicatorType) {
        this.period = period;
        this.indicatorType = indicatorType;

        this.indicatorDrawer = IndicatorFactory.create(indicatorType);
        this.cursor = new KlineDrawer();
        this.mainDrawer = new IndicatorDrawer();
    }

    KLineView2() {
        strokePaint.setStrokeWidth(KlineStyle.techStrokeWidth);
    }

    /**
     * Returns true only when the touch moves onto a different bar, so the caller can skip redraws
     * while the finger stays on one bar; crossY is updated only then.
     */
    final boolean updateTouch(float x, float y) {
        if (data == null || data.prevDataList == null){
            return false;
        }
        int index = indexAt(x);
        if (index == -1 || index == lastIndex) {
            return false;
        }

        lastIndex = index;
        crossY = y;
        return true;
    }

    /**
     * Walks the bars from leftBound, adding width plus gap, and returns the first bar whose right
     * edge reaches x; e.g. left 10, width 6, gap 2, x 25 gives edges 18 then 26, so index 1. An x
     * past the last bar, even inside the bounds, gives −1.
     */
    final int indexAt(float x) {
        if (data == null || data.prevDataList == null || x < leftBound || x > rightBound) {
            return -1;
        }

        int len = data.prevDataList.size();
        float right = leftBound;
        for (int i = 0; i < len; i++) {
            right += KlineStyle.getBarWidth() + KlineStyle.getBarGap();
            if (right >= x) {
                return i;
            }
        }

        return -1;
    }


    /**
     * The text is placed with its right edge 5 px left of rightX. The font shrinks until its left
     * edge is not negative or the size reaches 1, and mPaint keeps the shrunk size afterwards.
     */
    final void drawRightAlignedText(Canvas c, String shownTxt, float rightX, float y) {
        float tempFontSize = KlineStyle.techTextSize;
        mPaint.setTextSize(tempFontSize);

        // 缩小字体适应宽度
        while (true) {
            float tempLeftX = rightX - mPaint.measureText(shownTxt) - 5;
            if (tempLeftX < 0 && tempFontSize > 1) { // 文字放不下，缩小一号
                tempFontSize -= 1;
                mPaint.setTextSize(tempFontSize);
            } else {
                c.drawText(shownTxt, tempLeftX, y, mPaint);
                break;
            }
        }
    }

    /**
     * Draws date labels under mainRect, and vertical dividers through mainRect and priceRect,
     * wherever a new interval starts.
     */
    final void drawDateLabels(Canvas c) {
        if (data == null || data.prevDataList == null || data.prevDataList.size() == 0) return;

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(KlineStyle.timelineColor);

        float fontY = mainRect.bottom + mPaint.getFontMetrics().bottom + 20;

        // 画坐标X轴下面的日期
        float barCenterX = mainRect.left + KlineStyle.getBarWidth() / 2;
        int count = data.prevDataList.size();

        if (mode == 1) {// 只画首尾时间
            QuotePoint first = data.prevDataList.get(0);
            String firstDate = formatDate(first, null);
            c.drawText(firstDate, mainRect.left, fontY, mPaint);

            QuotePoint last = data.prevDataList.get(count - 1);
            String lastDate = formatDate(last, null);
            c.drawText(lastDate, mainRect.right - mPaint.measureText(lastDate), fontY, mPaint);

            return;
        }

        float msgCenterX = 0;
        QuotePoint lastPoint = null, lastMarkPoint = null;
        for (int i = 0; i < count; i++) {
            QuotePoint curPoint = data.prevDataList.get(i);
            lastPoint = i > 0 ? data.prevDataList.get(i - 1) : null;

            boolean isMosaic; // 是否与前一根处于同一区间，不画分界
            // Day, week and month bars break on a new month, since yyyyMMdd / 100 leaves yyyyMM;
            // shorter periods break on a new day or at the 1130 bar. The first bar never breaks.
            if (lastPoint == null || period == KlinePeriod.DAY || period == KlinePeriod.WEEK || period == KlinePeriod.MONTH) {
                // 周期为日,周,月的画月线
                isMosaic = lastPoint == null || (lastPoint.date / 100 == curPoint.date / 100);
            } else {
                // 分钟线，日期变化或者是上午闭市时画分界
                isMosaic = ( lastPoint.date == curPoint.date )
                        && (curPoint.time != 1130);
            }

            if (!isMosaic) {
                // 画坐标
                String dateTxt = formatDate(curPoint, lastMarkPoint);
                float txtW = mPaint.measureText(dateTxt);

                // The label is centered on the bar and drawn only if it fits wholly within the
                // bounds and sits at least a quarter of the bound width after the previous label's
                // center; msgCenterX starts at 0, so the first label must also be that far from x
                // = 0.
                float txtStartX = barCenterX - txtW / 2; // 计算日期居中时文字最左边的X坐标
                // 判断是否超出左右边界
                // 不能跟前一个显示的日期重叠
                if (txtStartX >= leftBound && txtStartX + txtW <= rightBound && barCenterX - msgCenterX >= (rightBound - leftBound) / 4) {
                    //画下方日期
                    c.drawText(dateTxt, txtStartX, fontY, mPaint);

                    // 画分界线
                    float topY = mainRect.top;
                    float bottomY = mainRect.bottom;
                    c.drawLine(barCenterX, topY, barCenterX, bottomY, mPaint);

                    // 价格指标分界线
                    topY = priceRect.top;
                    bottomY = priceRect.bottom;
                    c.drawLine(barCenterX, topY, barCenterX, bottomY, mPaint);

                    msgCenterX = barCenterX; // 上次画日期的位置
                    lastMarkPoint = curPoint; // 更新上次显示的日期
                }
            }

            // 画坐标后 更新x坐标
            barCenterX += KlineStyle.getBarWidth() + KlineStyle.getBarGap();
        }
    }

    /**
     * Turns a yyyyMMdd integer into yyyy-MM-dd and, when time is non-zero, an HHmm time into H:mm,
     * so 935 becomes 9:35. The date is dropped when the last shown label has the same date, so
     * labels within one day show only the time. Returns null if the date cannot be parsed.
     */
    static String formatDate(QuotePoint serverData, QuotePoint lastShownPoint) {
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat sdfTarget = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String format = null;
        try {
            Date date = sdfSource.parse(String.valueOf(serverData.date));
            format = sdfTarget.format(date);
            if (serverData.time != 0) {
                String time = String.format(Locale.US, "%d:%02d", serverData.time / 100, serverData.time % 100);
                if (lastShownPoint == null) {
                    format = format + " " + time;
                } else if (lastShownPoint.date != serverData.date) {
                    format = format + " " + time;
                } else {
                    format = time;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }

    /**
     * Returns {max, min} taken from extraRange; for SAR and BOLL the range is widened to include
     * the price high and low, and a NaN bound is also replaced because the negated comparisons are
     * true for NaN.
     */
    final float[] getPriceRange(){
        float maxValue = data.extraRange.maxValue;
        float minValue = data.extraRange.minValue;

        if (this.indicatorType == IndicatorType.SAR || this.indicatorType == IndicatorType.BOLL) {
            float high = data.priceMax.floatValue();
            if (!(maxValue > high)) {
                maxValue = high;
            }

            float low = data.priceMin.floatValue();
            if (!(minValue < low)) {
                minValue = low;
            }
        }

        return new float[]{maxValue, minValue};
    }

    /**
     * Full line height from the font metrics, rounded up to whole pixels.
     */
    static int textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}

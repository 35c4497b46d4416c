/*
 * Keeps touch-selection state and drawing helpers for a candle chart. selectAt turns a touch x
 * into an index into items using bounds, itemWidth and itemGap, and records it in selectedIndex
 * and touchY. drawGrid draws horizontal grid lines across bounds, plus a vertical line at crossX,
 * with theme.basePaint. bounds, itemWidth, itemGap and theme must be set before either method runs
 * while items is non-null.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import cn.com.ralvilix.beacon.model.KLinePoint;
import cn.com.ralvilix.hq.widget.kline.PriceRangeCalculator;
import cn.com.ralvilix.model.store.Amount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class SignalMarkerHelper {

    PriceRangeCalculator klineState = new PriceRangeCalculator();
    Amount rangeMin = new Amount(0f, 0);
    Amount rangeMax = new Amount(0f, 0);
    CandleRenderer helper = new CandleRenderer();
    ArrayList<KLinePoint> items;
    PaintStyles theme;
    CallbackHolder listener = new CallbackHolder(this);
    RectF bounds;
    float itemWidth;
    float itemGap;
    /**
     * -1 means nothing is selected; selectAt only writes a found index here.
     */
    int selectedIndex = -1;
    float selectedX = 0;
    float crossX = 0;
    float touchY;

    /**
     * Walks the slots from bounds.left, each itemWidth + itemGap wide, and takes the first whose
     * right edge reaches x: with left 0, width 8, gap 2 and x 25 the edges are 10, 20, 30, giving
     * index 2. Returns true only for a new index; x outside bounds, past the last slot or on the
     * current slot returns false and leaves selectedIndex and touchY unchanged.
     */
    final boolean selectAt(float x, float y) {
        int index = -1;
        if (items == null) {
            return false;
        }
        if (items != null &&
                x >= bounds.left &&
                x <= bounds.right) {
            float position = bounds.left;
            for (int i = 0, size = items.size(); i < size; i++) {
                position += itemWidth + itemGap;
                if (position >= x) {
                    index = i;
                    break;
                }
            }
        }
        final boolean result;
        if (index == -1 || index == selectedIndex) {
            result = false;
        } else {
            result = true;
            selectedIndex = index;
            touchY = y;
        }
        return result;
    }

    final void drawGrid(Canvas canvas) {
        final float left = bounds.left;
        final float right = bounds.right;
        float position;
        // Five lines split the height into quarters measured from 0, not from bounds.top; the
        // first and last are pulled in by the stroke width, so with height 200 and stroke 1 they
        // sit at 1, 50, 100, 150 and 199.
        final float ySep = bounds.height() / 4f;
        final Path path = new Path();
        for (int i = 0; i < 5; i++) {
            position = ySep * i;
            if (i == 0) {
                position += theme.basePaint.getStrokeWidth();
            } else if (i == 4) {
                position -= theme.basePaint.getStrokeWidth();
            }
            path.reset();
            path.moveTo(left, position);
            path.lineTo(right, position);
            canvas.drawPath(path, theme.basePaint);
        }
        // vertical line
        path.reset();
        path.moveTo(crossX, 0f);
        path.lineTo(crossX, bounds.bottom);
        canvas.drawPath(path, theme.basePaint);
    }

    static int getTextHeight(Paint paint) {
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        // Uses the full font extent, top to bottom, rounded up to whole pixels.
        return (int) Math.ceil(metrics.bottom - metrics.top);
    }

    static String formatDate(KLinePoint item) {
        // Reads item.date as eight digits of year, month and day and rewrites it with dashes;
        // per-call formatters avoid sharing SimpleDateFormat, which is not thread-safe, and a
        // parse failure returns null.
        final SimpleDateFormat inFmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
        final SimpleDateFormat outFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String result = null;
        try {
            Date date = inFmt.parse(String.valueOf(item.date));
            result = outFmt.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

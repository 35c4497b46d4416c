/*
 * Holds the paints and colors the chart draws with, plus two static helpers: applyStyle fills a
 * Paint from a style resource, and parseFloatArray turns a comma-separated string into floats.
 */
package cn.com.ralvilix.assets.portrait.klineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import cn.com.ralvilix.assets.R;

public final class KLinePaints {
    // 绘制网格的画笔
    Paint gridPaint;
    Paint axisPaint;
    // 绘制蜡烛的画笔
    Paint candlePaint;
    Paint fillPaint;
    Paint upMarkerPaint;
    Paint textPaint;
    Paint downMarkerPaint;
    Paint priceLinePaint;
    Paint volumePaint;

    /** 上升价格标示颜色色 */
    int upColor;
    /** 下行价格标示颜色色 */
    int downColor;
    /** 平盘时标示颜色色 */
    int flatColor;

    int spareColor;
    int greenReplaceColor;

    int dkLineLen;

    public KLinePaints() {
        gridPaint = new Paint();
        axisPaint = new Paint();
        candlePaint = new Paint();
        fillPaint = new Paint();
        upMarkerPaint = new Paint();
        textPaint = new Paint();
        downMarkerPaint = new Paint();
        priceLinePaint = new Paint();
        volumePaint = new Paint();
        greenReplaceColor = 0;
    }

    static void applyStyle(Context context, Paint paint, int paintStyle) {
        TypedArray ta = context.obtainStyledAttributes(paintStyle, R.styleable.Paint);
        // Defaults when an attribute is absent: opaque black, style code 0, stroke width 1, no
        // dash, text size 20 px.
        final int color = ta.getInt(R.styleable.Paint_android_color, 0xFF000000);
        final int style = ta.getInt(R.styleable.Paint_style, 0); // 0 FILL
        final float stroke_width = ta.getDimension(R.styleable.Paint_stroke_width, 1F);
        final float dash_on = ta.getDimension(R.styleable.Paint_dash_on, 0);
        final float dash_off = ta.getDimension(R.styleable.Paint_dash_off, 0);
        final int text_size = ta.getDimensionPixelSize(R.styleable.Paint_android_textSize, 20);

        // All values are already copied into locals, so the array can be recycled before the paint
        // is set.
        ta.recycle();

        paint.setColor(color);
        // Codes 1, 2 and 3 select FILL, STROKE and FILL_AND_STROKE; 0 or any other value keeps the
        // paint's current style.
        switch (style) {
            case 1:
                paint.setStyle(Paint.Style.FILL);
                break;
            case 2:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 3:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
            default:
                break;
        }
        paint.setStrokeWidth(stroke_width);
        // A dash effect is set only when both lengths are positive; otherwise any existing path
        // effect stays.
        if (dash_on > 0 && dash_off > 0) {
            float[] intervals = new float[]{dash_on, dash_off};
            paint.setPathEffect(new DashPathEffect(intervals, 0));
        }
        paint.setAntiAlias(true);
        paint.setTextSize(text_size);
    }

    /**
     * Example: "1.5,2" gives {1.5, 2.0}. A null or empty string, or any part that fails to parse,
     * gives null rather than a partial array.
     */
    static float[] parseFloatArray(String txt) {
        if (null != txt && txt.length() != 0) {
            try {
                String[] values = txt.split(",");
                float[] ret = new float[values.length];
                for (int i = 0; i < values.length; i++) {
                    ret[i] = Float.parseFloat(values[i]);
                }

                return ret;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}

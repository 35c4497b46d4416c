/*
 * Holds the drawing state of the package's chart views (paints, bounds, sizes, scale and spacing
 * values) in package-private fields that they read and write directly, plus static helpers to
 * style a paint from a style resource, fit a text size to a width, find the largest value in a
 * list and measure a font's height. The constructor creates only the axis, label, line and fill
 * paints, so the other Paint fields start null until a view sets them.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import cn.com.ralvilix.global.R;

import java.util.Iterator;
import java.util.List;

/**
 * 线，面，标识相关的画笔或参数
 */
public final class PaintUtils {
    Rect clipBounds;
    Rect bounds;

    int width;
    int height;

    int left;
    int top;
    int right;
    int bottom;

    Rect textBounds;

    Paint strokePaint;
    Paint fillPaint;

    Paint gridPaint;

    int gridCount = 0;

    float scaleX = 0;

    float scaleY = 0;

    float offset = 0;

    final Paint axisPaint;

    final TextPaint labelPaint;

    final Paint linePaint;

    // ColumnChartView's: value labels above the columns, titles below, and the dividers.
    final TextPaint topPaint = new TextPaint();
    final TextPaint bottomPaint = new TextPaint();
    Paint topDividerPaint;
    Paint midDividerPaint;
    Paint bottomDividerPaint;
    float textSize;
    int labelColor;
    Rect chartRect;
    Rect labelRect;
    int labelAreaHeight;
    int columnSpacing;
    int maxColumnWidth;
    int minColumnHeight;
    int horizontalPadding;
    int dividerPartsCount;
    float topTextOffset;
    float bottomTextOffset;

    public PaintUtils() {
        axisPaint = new Paint();
        labelPaint = new TextPaint();
        linePaint = new Paint();
        fillPaint = new Paint();
    }

    /**
     * 应用通用画笔属性
     *
     * @param styleResId 属性值资源资源
     */
    static void applyCommonPaint(Context context, Paint paint, int styleResId) {
        // Reads the CommonPaint attributes of the given style resource; the defaults are opaque
        // black, style 0, stroke width 1, no dash and a 20px text size.
        TypedArray ta = context.obtainStyledAttributes(styleResId, R.styleable.CommonPaint);
        int color = ta.getInt(R.styleable.CommonPaint_android_color, 0xff000000);
        int style = ta.getInt(R.styleable.CommonPaint_cp_style, 0);//1 fill, 2 stroke, 3 fill and stroke
        float strokeWidth = ta.getDimension(R.styleable.CommonPaint_cp_stroke_width, 1f);
        float dashOn = ta.getDimension(R.styleable.CommonPaint_cp_dash_on, 0);
        float dashOff = ta.getDimension(R.styleable.CommonPaint_cp_dash_off, 0);
        float textSize = ta.getDimensionPixelSize(R.styleable.CommonPaint_android_textSize, 20);
        // Safe to recycle here because every value has already been copied into locals.
        ta.recycle();

        paint.setColor(color);
        // Style 0 or any unlisted value leaves the paint's current style unchanged.
        switch (style){
            case 1://fill
                paint.setStyle(Paint.Style.FILL);
                break;
            case 2://stroke
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 3://fill and stroke
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }
        paint.setStrokeWidth(strokeWidth);
        // A dash is applied only when both lengths are positive; otherwise any existing path
        // effect stays on the paint.
        if (dashOn > 0 && dashOff > 0) {
            float[] intervals = {dashOn, dashOff};
            paint.setPathEffect(new DashPathEffect(intervals, 0));
        }
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }

    // 二分查找使文字宽度适合 maxWidth 的字号
    static float fitTextSize(CharSequence text, TextPaint paint, float maxWidth, float minTextSize, float maxTextSize, DisplayMetrics metrics){
        // Bisects between the bounds, measuring at the midpoint: too wide keeps the lower half,
        // too narrow the upper half, and once the range is under 1 the lower bound is returned.
        // E.g. min 10, max 12: 11 is too wide, 10.5 fits, the range 10.5 to 11 is 0.5, so 10.5 is
        // returned. The paint keeps the last size tried (10.75 here), which can differ from the
        // result.
        float target = (minTextSize + maxTextSize)/2;
        // COMPLEX_UNIT_PX returns the value unchanged, so target is applied as pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, target, metrics));
        float measuredWidth = paint.measureText(text, 0, text.length());
        if (maxTextSize - minTextSize < 1)
            return minTextSize;

        if(measuredWidth > maxWidth){
            return fitTextSize(text, paint, maxWidth, minTextSize, target, metrics);
        }else if(measuredWidth < maxWidth){
            return fitTextSize(text,paint,maxWidth, target, maxTextSize, metrics);
        }else{
            // An exact width match returns the midpoint itself.
            return target;
        }
    }

    static int maxValue(List<TitledValue> values) {
        // Starting at 0 means an empty list, or one with only negative values, yields 0.
        int max = 0;
        TitledValue item;
        for (final Iterator<TitledValue> it = values.iterator(); it.hasNext(); ) {
            item = it.next();
            if (item.value > max) {
                max = item.value;
            }
        }
        return max;
    }

    static int fontHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // Rounds up the full top-to-bottom extent, e.g. top -22.3 and bottom 5.9 span 28.2, giving
        // 29.
        return (int) Math.ceil(fm.bottom - fm.top);
    }
}

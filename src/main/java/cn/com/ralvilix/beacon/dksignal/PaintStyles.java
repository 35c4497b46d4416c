/*
 * Holds the Paint objects and colors that CandleRenderer draws with, plus two helpers. applyStyle
 * copies color, style, stroke width, dash pattern and text size from a styled attribute set onto a
 * Paint. parseFloatArray turns a comma-separated string into floats.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import cn.com.ralvilix.beacon.R;

/**
 * K线绘制画笔集合
 *
 */
public final class PaintStyles {

    Paint basePaint = new Paint();
    Paint gridPaint = new Paint();

    //Bar画笔
    Paint barPaint = new Paint();

    /**
     * arrowPaint and signTextPaint draw the buy line and its "D" label; kPaint and kTextPaint draw
     * the sell line and its "K" label.
     */
    Paint arrowPaint = new Paint();
    Paint signTextPaint = new Paint();
    Paint kPaint = new Paint();
    Paint kTextPaint = new Paint();
    Paint extraPaint = new Paint();

    int dkLineLen ;

    Paint linePaint = new Paint();
    int greenReplaceColor = 0 ;

    /**
     * Colors for rising, falling and flat candles in drawTrendBars.
     */
    int riseColor ;
    int fallColor ;
    int flatColor ;

    static void applyStyle(Context context, Paint paint,int attr) {
        TypedArray array = context.obtainStyledAttributes(attr, R.styleable.Paint);

        int color = array.getInt(R.styleable.Paint_android_color, Color.BLACK);
        // Style code 0 and any code above 3 leave the paint's current style; codes 1 to 3 select
        // FILL, STROKE and FILL_AND_STROKE.
        int style = array.getInt(R.styleable.Paint_style, 0);

        float width = array.getDimension(R.styleable.Paint_stroke_width, 1);

        float dash_on = array.getDimension(R.styleable.Paint_dash_on, 0);
        float dash_off = array.getDimension(R.styleable.Paint_dash_off, 0);

        float textSize = array.getDimensionPixelSize(R.styleable.Paint_android_textSize, 20);

        array.recycle();

        paint.setColor(color);

        switch (style){
            case 0:
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL);
                break;
            case 2:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case 3:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                break;
        }

        paint.setStrokeWidth(width);

        // A dash effect is set only when both lengths are positive; otherwise any path effect
        // already on the paint is kept.
        if(dash_on > 0 && dash_off > 0) {
            float[] intervals = new float[] {dash_on, dash_off};

            paint.setPathEffect(new DashPathEffect(intervals, 0));
        }

        paint.setAntiAlias(true);

        paint.setTextSize(textSize);
    }

    static float[] parseFloatArray(String val) {
        float[] array = null;
        if (val == null || val.length() == 0)
            return array;

        // Example: "4,2" gives {4.0, 2.0}; a null or empty string gives null, as does a string
        // with any part that fails to parse, such as "4,x".
        String[] parts = val.split(",");

        try {
            array=  new float[parts.length];

            for(int i = 0 ; i< parts.length ; i++)
                array[i] = Float.parseFloat(parts[i]);
        }catch (Exception e){
            array =  null;
        }

        return array;
    }
}

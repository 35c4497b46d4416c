/*
 * Holds chart colors, stroke widths, text sizes and bar width as static fields shared by every
 * chart, filled from a view's XML attributes by applyAttributes. Drawing code reads them directly
 * or through getBarWidth, getBarGap and getTechColor. A later applyAttributes call therefore
 * overwrites the values for all charts, including the current bar width.
 */
package cn.com.ralvilix.hq.widget.kline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import cn.com.ralvilix.hqchart.R;

public final class KlineStyle {
    public static int borderColor;
    public static float borderStrokeWidth;
    public static int crossColor;
    public static int crossRectColor;
    public static float defaultBarWidth;
    public static int downColor;
    public static int flatColor;
    public static int greenReplaceColor;
    public static int klineTextColor;
    public static float klineStrokeWidth;
    public static float maxBarWidth;
    public static float minBarWidth;
    public static float techStrokeWidth;
    public static int techNameColor;
    public static float techTextSize;
    public static int timelineColor;
    public static int upColor;
    private static int tech0Color;
    private static int tech1Color;
    private static int tech2Color;
    private static int tech3Color;
    private static int tech4Color;
    /**
     * Built by applyAttributes from the five tech colors; null until then.
     */
    private static int[] techColors;

    /**
     * Current width of one bar in pixels; bar positions and the visible bar count are derived from
     * it.
     */
    public static float barWidth = 0.0f;
    public static int crossTextColor = 0;
    public static int techInfoSetColor = 0;
    public static int techInfoTextSize = 20;

    static {
        KlineStyle.techTextSize = 20.0f;
        KlineStyle.klineTextColor = -16777216;
    }

    public static void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.klineView);

        KlineStyle.borderColor = ta.getColor(R.styleable.klineView_border_color, -16777216);
        KlineStyle.crossColor = ta.getColor(R.styleable.klineView_cross_color, -16777216);
        KlineStyle.crossRectColor = ta.getColor(R.styleable.klineView_cross_rect_color, -16776961);
        KlineStyle.crossTextColor = ta.getColor(R.styleable.klineView_cross_text_color, -1);
        KlineStyle.techNameColor = ta.getColor(R.styleable.klineView_techname_color, -16777216);
        KlineStyle.tech0Color = ta.getColor(R.styleable.klineView_tech0_color, -16776961);
        KlineStyle.tech1Color = ta.getColor(R.styleable.klineView_tech1_color, -256);
        KlineStyle.tech2Color = ta.getColor(R.styleable.klineView_tech2_color, -16777216);
        KlineStyle.tech3Color = ta.getColor(R.styleable.klineView_tech3_color, -16777216);
        KlineStyle.tech4Color = ta.getColor(R.styleable.klineView_tech4_color, -16777216);
        KlineStyle.techInfoSetColor = ta.getColor(R.styleable.klineView_techinfo_set_color, -16777216);
        KlineStyle.timelineColor = ta.getColor(R.styleable.klineView_timeline_color, -16777216);
        // Pixel size from a dimension attribute, 20 when the attribute is absent; it also becomes
        // techTextSize below.
        KlineStyle.techInfoTextSize = ta.getDimensionPixelSize(R.styleable.klineView_techInfo_textSize, 20);
        KlineStyle.greenReplaceColor = ta.getColor(R.styleable.klineView_green_replace_color, -16711936);
        // Dimension attributes are read as whole pixel sizes and stored as floats, with the
        // fallback used when an attribute is absent.
        KlineStyle.defaultBarWidth = (float) ta.getDimensionPixelSize(R.styleable.klineView_strockwidth_kline_default, 15);
        // Every call resets the current bar width to the default.
        KlineStyle.barWidth = KlineStyle.defaultBarWidth;
        KlineStyle.maxBarWidth = (float) ta.getDimensionPixelSize(R.styleable.klineView_strockwidth_kline_max, 30);
        KlineStyle.minBarWidth = (float) ta.getDimensionPixelSize(R.styleable.klineView_strockwidth_kline_min, 1);
        KlineStyle.borderStrokeWidth = (float) ta.getDimensionPixelSize(R.styleable.klineView_strockwidth_border, 1);
        KlineStyle.klineStrokeWidth = (float) ta.getDimensionPixelSize(R.styleable.klineView_strockwidth_kline, 1);
        KlineStyle.techStrokeWidth = (float) ta.getDimensionPixelSize(R.styleable.klineView_strockwidth_tech, 1);
        KlineStyle.techTextSize = (float) KlineStyle.techInfoTextSize;
        // The text color follows the tech name color and has no attribute of its own.
        KlineStyle.klineTextColor = KlineStyle.techNameColor;

        KlineStyle.techColors = new int[5];
        KlineStyle.techColors[0] = KlineStyle.tech0Color;
        KlineStyle.techColors[1] = KlineStyle.tech1Color;
        KlineStyle.techColors[2] = KlineStyle.tech2Color;
        KlineStyle.techColors[3] = KlineStyle.tech3Color;
        KlineStyle.techColors[4] = KlineStyle.tech4Color;

        // The TypedArray must be recycled once all values are read, and nothing can be read from
        // ta afterwards.
        ta.recycle();
    }

    /**
     * Stores the width as given, without clamping to minBarWidth or maxBarWidth.
     */
    public static void setBarWidth(float w) {
        KlineStyle.barWidth = w;
    }

    // gap between bars: 30% of the bar width, at least 3
    public static float getBarGap() {
        // Example: width 15 gives 4.5; width 8 gives 2.4, which is raised to 3.
        float w = (float) ((double) KlineStyle.barWidth * 0.3);
        if (w < 3.0f) {
            w = 3.0f;
        }
        return w;
    }

    public static float getBarWidth() {
        return KlineStyle.barWidth;
    }

    public static int getTechColor(int index) {
        // Falls back to Color.BLACK before applyAttributes has run, or for an index outside 0 to
        // 4.
        if (KlineStyle.techColors != null && index >= 0 && index < KlineStyle.techColors.length) {
            return KlineStyle.techColors[index];
        }
        return Color.BLACK;
    }
}

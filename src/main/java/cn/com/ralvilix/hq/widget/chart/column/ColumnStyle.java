/*
 * Reads the column chart's drawing settings from the HqColumnChartView styleable attributes. Where
 * an attribute is absent, it falls back to theme colours, a theme text size or fixed dp sizes. The
 * layers read the public fields directly, so loadAttributes must run before they hold anything but
 * zeros.
 */
package cn.com.ralvilix.hq.widget.chart.column;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.com.ralvilix.hq.widget.chart.ChartConfigurable;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class ColumnStyle implements ChartConfigurable {
    public int lineStyle;//标签样式；0表示水平均匀，1表示按角度显示
    public float columnRadius;//量柱的圆角半径，如果小于等于0，则采用系统计算的值
    /**
     * computeLayout sets chartRect.top to chartRect height times this ratio: a 200px-high area
     * with 0.1 gives top 20.
     */
    public float spaceRatio;//上空间使用总统可显示空间的百分比，0-1，0表示不使用上空间
    public int topSpace;//上面空余的高度

    public int lineWidth;//指定预留量柱线的宽度，不含间距
    public int labelTextColor;//标签文字颜色
    public float labelTextHeightExt;//标签文字背景高度扩充
    public float labelTextSize;//标签文字大小
    public int labelTiltDegree;//标签倾斜的角度(仅在lineStyle=1时有效)

    public int borderColor;//边框颜色
    public float borderWidth;//边框宽度

    @Override
    public final void loadAttributes(final Context context, final AttributeSet attrs) {
        // The TypedArray must be recycled once every attribute is read, which the last line of
        // this method does.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HqColumnChartView);
        lineStyle = ta.getInt(R.styleable.HqColumnChartView_lineStyle, 0);
        spaceRatio = ta.getFloat(R.styleable.HqColumnChartView_spaceRatio, 0f);
        // dp defaults are converted to pixels and truncated to whole pixels; getDimension returns
        // pixels for the attribute too, which is cast to int for the integer fields.
        topSpace = (int) ta.getDimension(R.styleable.HqColumnChartView_topSpace, (int)ThemeUtils.dpToPx(context, 2));

        lineWidth = (int) ta.getDimension(R.styleable.HqColumnChartView_lineWidth,  (int)ThemeUtils.dpToPx(context, 25));
        labelTextColor = ta.getColor(R.styleable.HqColumnChartView_labelTextColor, ThemeUtils.getAttrColor(context, R.attr.global_text_color_secondary));
        labelTextSize = ta.getDimension(R.styleable.HqColumnChartView_labelTextSize, ThemeUtils.getDimen(context, R.dimen.global_textsize_subsidiary));

        borderColor = ta.getColor(R.styleable.HqColumnChartView_borderColor, ThemeUtils.getAttrColor(context, R.attr.global_background_grey));
        labelTiltDegree = ta.getInt(R.styleable.HqColumnChartView_labelTiltDegree, 0);
        labelTextHeightExt = ta.getDimension(R.styleable.HqColumnChartView_labelTextHeightExt, (int)ThemeUtils.dpToPx(context, 10));
        // With a 5dp default, the 0.3 × lineWidth fallback in setConfig applies only when the
        // attribute is explicitly set to zero or less.
        columnRadius = ta.getDimension(R.styleable.HqColumnChartView_columnRadius, (int)ThemeUtils.dpToPx(context, 5));
        borderWidth = ta.getDimension(R.styleable.HqColumnChartView_borderWidth, (int)ThemeUtils.dpToPx(context, 1));
        ta.recycle();
    }
}

/*
 * Holds the style values shared by the chart layers and fills them from the HqChartView XML
 * attributes, falling back to theme values when an attribute is absent.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.util.ThemeUtils;

public final class ChartConfig implements ChartConfigurable {
    /**
     * 标签字体
     */
    public float labelTextSize;
    /**
     * 标签颜色
     */
    public int labelTextColor;
    /**
     * 背景色
     */
    public int bgColor;

    /**
     * 边框色
     */
    public int borderColor;
    /**
     * [可选参数] 浮标圆半径
     */
    public int dotRadius;
    /**
     * [可选参数] 数据区域高亮自动隐藏时间。
     */
    public int autoHideTime;

    /**
     * Reads every field from the styled attributes; dotRadius defaults to 6 and autoHideTime to 3
     * when they are not set. The TypedArray is recycled only after all reads, because a recycled
     * TypedArray must not be read again.
     */
    @Override
    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HqChartView);

        labelTextSize = ta.getDimension(R.styleable.HqChartView_labelTextSize, ThemeUtils.getDimen(context, R.dimen.sp_10));
        labelTextColor = ta.getColor(R.styleable.HqChartView_labelTextColor, ThemeUtils.getThemeColor(context, R.attr.hq_hs_columnView_labelTextColor));

        bgColor = ta.getColor(R.styleable.HqChartView_bgColor, ThemeUtils.getThemeColor(context, R.attr.hq_hs_chart_bg));
        borderColor = ta.getColor(R.styleable.HqChartView_borderColor, ThemeUtils.getThemeColor(context, R.attr.global_background_grey));
        dotRadius = ta.getInt(R.styleable.HqChartView_dotRadius, 6);
        autoHideTime = ta.getInt(R.styleable.HqChartView_autoHideTime, 3);
        ta.recycle();
    }
}

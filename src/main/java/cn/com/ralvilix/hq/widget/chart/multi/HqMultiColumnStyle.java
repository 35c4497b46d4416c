/*
 * Holds the sizes and colors read by both chart layers. loadAttributes fills them from theme text
 * sizes and colors and from fixed dp values converted to pixels. columnWidth is the only value the
 * view's own styleable attributes can override, and it defaults to 15dp.
 */
package cn.com.ralvilix.hq.widget.chart.multi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.hq.widget.chart.ChartConfigurable;

public final class HqMultiColumnStyle implements ChartConfigurable {

    public float textSize;
    public int columnWidth;
    public int pointInset;
    public int columnGap;
    public float lineWidth;
    public int labelTextColor;
    public int labelMargin;
    public int axisGap;
    public int axisTextPadding;
    public int borderColor;
    public int selectColor;

    @Override
    public final void loadAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is used only for columnWidth and is recycled at the end of the method.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HqMultiColumnChartView);

        textSize = ThemeUtils.getDimen(context, R.dimen.global_textsize_subsidiary);
        labelTextColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_secondary);
        borderColor = ThemeUtils.getAttrColor(context, R.attr.global_background_grey);
        selectColor = ThemeUtils.getAttrColor(context, R.attr.hq_hs_multi_column_select_color);

        // Fixed dp spacings are converted to pixels and truncated to int, so fractional pixels are
        // dropped.
        columnGap = (int) ThemeUtils.dp2px(context, 5f);
        pointInset = (int) ThemeUtils.dp2px(context, 3f);
        labelMargin = (int) ThemeUtils.dp2px(context, 10f);
        axisTextPadding = (int) ThemeUtils.dp2px(context, 10f);

        columnWidth = (int) array.getDimension(R.styleable.HqMultiColumnChartView_columnWidth,
                (int) ThemeUtils.dp2px(context, 15f));
        // lineWidth stays a float so the 1.5dp stroke keeps its fractional width.
        lineWidth = ThemeUtils.dp2px(context, 1.5f);
        axisGap = (int) ThemeUtils.dp2px(context, 15f);

        array.recycle();
    }
}

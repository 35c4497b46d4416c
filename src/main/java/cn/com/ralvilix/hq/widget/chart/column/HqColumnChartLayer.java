/*
 * Base for the column chart layers. It keeps the style, the corner radius, and the split of the
 * padded view area into a chart rectangle above a label band, plus the horizontal step between
 * columns. computeLayout rebuilds these after a style change, a layout change or a refresh. It
 * does nothing until both a style and a non-zero contentRect exist. The layer also maps a view x
 * to a column index, and an index to a column's centre x and top y, for popup placement.
 */
package cn.com.ralvilix.hq.widget.chart.column;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import cn.com.ralvilix.hq.widget.chart.BaseChartLayer;
import cn.com.ralvilix.hq.widget.chart.ChartAdapter;
import cn.com.ralvilix.widget.TextDrawer;

public abstract class HqColumnChartLayer extends BaseChartLayer<ColumnStyle> {
    protected ColumnStyle style;//显示风格
    protected float columnRadius = 3;//量柱圆角的半径
    /**
     * Stays 0 with a single item, which makes getColumnIndex return −1.
     */
    protected int columnStep;//量柱之间的水平间隔
    protected Rect chartRect;//走势图矩形(位于labelRect上面的所有矩形)
    protected Rect labelRect;//标签显示矩形
    protected Rect contentRect = new Rect();
    protected TextDrawer textPainter = new TextDrawer();//文字绘制器

    public HqColumnChartLayer(Context context) {
        super(context);
        textPainter.autoSize = true;
    }

    protected ColumnAdapter getAdapter() {
        // The adapter comes from BaseChartLayer; any other adapter type yields null, and callers
        // then draw nothing.
        return adapter == null || !(adapter instanceof ColumnAdapter) ? null : (ColumnAdapter) adapter;
    }

    /**
     * 返回一个指定的横坐标所在的量柱索引
     *
     * @param x 视图内横坐标
     * @return 返回量柱的索引号(0-based)，如果返回-1，则表示非法
     */
    public final int getColumnIndex(int x) {
        if (chartRect == null || columnStep == 0) {
            return -1;
        }
        // Integer division: left 10, step 40 and x 95 give 85 / 40 = 2.
        return (x - chartRect.left) / columnStep;
    }


    /**
     * 得到当前量柱指定索引量柱的中心位置
     * @param index 索引
     * @return 返回指定量柱中心的横坐标
     */
    public final int getColumnCenterX(int index) {
        if (chartRect == null || style == null) {
            return -1;
        }
        // Index 2 with left 10, step 40 and lineWidth 20 gives 10 + 80 + 10 = 100.
        return chartRect.left + index * columnStep + style.lineWidth / 2;
    }

    /**
     * 得到指定量柱顶部的Y坐标
     * @param index 索引
     * @return 返回指定量柱的顶部Y坐标
     */
    public final int getColumnTopY(int index) {
        if (chartRect == null || style == null) {
            return -1;
        }
        ColumnAdapter adapter = getAdapter();
        final int result;
        ColumnItem item;
        if (adapter != null && index < adapter.getCount() && ((item = adapter.getItem(index)) != null)) {
            // Same height rule as HqColumnChartColumnLayer.getColumnPath, so popups sit on the
            // drawn tops; change both together.
            float columnHeight = item.value <= 0 ? columnRadius + 3 : chartRect.height() * item.value / adapter.maxValue;
            if (columnHeight < columnRadius + 1) {
                columnHeight = columnRadius + 1;
            }
            result = (int) columnHeight;
        }
        else {
            result = -1;
        }

        if (result < 0) {//数据无效
            return -1;
        }
        // chartRect.top + height − columnHeight equals chartRect.bottom − columnHeight, the
        // column's top edge.
        return chartRect.height() - result + chartRect.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void refresh() {
        super.refresh();
        // New data can change the item count and the first and last label widths, which set
        // chartRect and columnStep.
        computeLayout();
    }

    @Override
    public final void setAdapter(ChartAdapter<ColumnStyle> adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void setConfig(final ColumnStyle style) {
        if (style == null) {
            return;
        }
        if (style.columnRadius > 0) {
            columnRadius = style.columnRadius;
        }
        else {
            // Fallback radius: a 25px lineWidth gives 7.5px.
            columnRadius = 0.3f * style.lineWidth;
        }
        // Set before computeLayout because the label band height comes from
        // textPainter.getHeight().
        textPainter.setTextSize(style.labelTextSize);
        this.style = style;
        computeLayout();//重新计算
    }

    private void computeLayout() {
        if (style == null || contentRect.width() == 0) {
            return;
        }
        // Both rects are built only once; their edges and columnStep are recomputed on every call.
        if (chartRect == null || labelRect == null) {
            chartRect = new Rect();
            labelRect = new Rect();
        }
        {
            // Label band height is the text height plus the configured extension.
            int textHeight = (int) (textPainter.getHeight() + style.labelTextHeightExt);
            //分配chartRect和labelRect的大小
            chartRect.left = contentRect.left;
            chartRect.right = contentRect.right;
            chartRect.top = contentRect.top;
            // Leaves a topSpace gap between the chart bottom and the label band.
            chartRect.bottom = contentRect.bottom - textHeight - style.topSpace;

            // Replaces the top just set with height × spaceRatio, counted from 0 rather than from
            // contentRect.top; a ratio of 0 gives top 0.
            chartRect.top = (int) (chartRect.height() * style.spaceRatio);

            labelRect.left = contentRect.left;
            labelRect.right = contentRect.right;
            labelRect.top = contentRect.bottom - textHeight;
            labelRect.bottom = contentRect.bottom;
        }
        ColumnAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        ColumnItem itemFirst = adapter.getItem(0);
        ColumnItem itemLast = adapter.getItem(adapter.getCount() - 1);

        if (itemFirst != null) {
            float textWidth = textPainter.measureWidth(itemFirst.name);
            // Moves the chart in so half the first label fits: text 60 and lineWidth 20 give left
            // + 20. Clamped so it never goes left of contentRect.
            chartRect.left = (int) (contentRect.left + textWidth / 2 - style.lineWidth / 2f);
            if (chartRect.left < contentRect.left) {
                chartRect.left = contentRect.left;
            }
        }

        if (itemLast != null) {
            float textWidth = textPainter.measureWidth(itemLast.name);
            chartRect.right = (int) (contentRect.right - textWidth / 2 + style.lineWidth / 2f);
            if (chartRect.right > contentRect.right) {
                chartRect.right = contentRect.right;
            }
        }

        //重新计算columnStep
        int COUNT = adapter.getCount();
        if (COUNT > 1) {
            // Spreads the columns so the last one's right edge meets chartRect.right: width 300,
            // lineWidth 20 and 8 items give 280 / 7 = 40.
            columnStep = (chartRect.width() - style.lineWidth) / (COUNT - 1);
        }
        else {
            columnStep = 0;
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // contentRect is refreshed only when the bounds changed.
        if (!changed) return;

        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.bottom = getHeight() - getPaddingBottom();
        computeLayout();
    }
}

/*
 * Base for the chart layers. It keeps the ChartConfig and builds a TextDrawer from its label text
 * size. On layout it splits the padded view area into chartRect above and a label strip,
 * labelRect, below.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Rect;

import cn.com.ralvilix.widget.TextDrawer;

public abstract class HqChartLayer extends BaseChartLayer<ChartConfig> {
    /**
     * 间距
     */
    protected final int SPACE = 10;
    /**
     * 边距
     */
    protected final int margin = 10;
    protected ChartConfig config;
    protected Rect contentRect = new Rect();
    protected Rect chartRect = new Rect();
    protected Rect labelRect = new Rect();
    protected TextDrawer textRenderer;

    public HqChartLayer(Context context) {
        super(context);
    }

    @Override
    public void setConfig(ChartConfig config) {
        this.config = config;
        if (config == null)
            return;
        // A new TextDrawer is created for every non-null config. onLayout reads its height, so a
        // non-null config must be set before the first layout.
        textRenderer = new TextDrawer();
        textRenderer.setTextSize(config.labelTextSize);
        textRenderer.autoSize = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!changed)
            return;
        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.bottom = getHeight() - getPaddingBottom();

        // 计算标签区域高度
        int labelHeight = (int) textRenderer.getHeight() + margin * 2;
        chartRect.left = contentRect.left;
        chartRect.right = contentRect.right;
        chartRect.top = contentRect.top;
        chartRect.bottom = contentRect.bottom - labelHeight;
        labelRect.left = contentRect.left;
        labelRect.right = contentRect.right;
        labelRect.top = contentRect.bottom - labelHeight;
        labelRect.bottom = contentRect.bottom;
    }
}

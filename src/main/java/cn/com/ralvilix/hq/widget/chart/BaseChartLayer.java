/*
 * Base for one drawing layer of a chart: a View that holds the shared chart adapter and receives
 * the chart's configuration. Layers that report isDrawnWithCache get a hardware layer while
 * visible and none otherwise.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.view.View;

/**
 * 图层，承载部分绘图功能
 */
public abstract class BaseChartLayer<Property extends ChartConfigurable> extends View {

    protected ChartAdapter<Property> adapter;

    public BaseChartLayer(Context context) {
        super(context);
    }

    /**
     * Only schedules a redraw; subclasses may add work.
     */
    public void refresh() {
        invalidate();
    }

    /**
     * 设置配置项
     */
    public abstract void setConfig(Property param);

    /**
     * 是否绘制层使用缓存
     */
    public abstract boolean isDrawnWithCache();

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Layers without caching keep whatever layer type they already have.
        if (!isDrawnWithCache()) {
            return;
        }

        if (visibility == VISIBLE) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    /**
     * 设置适配器
     */
    public void setAdapter(ChartAdapter<Property> adapter) {
        this.adapter = adapter;
    }
}

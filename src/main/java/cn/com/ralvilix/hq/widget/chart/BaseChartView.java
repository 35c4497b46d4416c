/*
 * FrameLayout that stacks chart layers on top of each other, each filling its full size. The
 * constructor builds and loads the style. setAdapter swaps the adapter, replaces all layers with
 * those the adapter creates, gives each layer the adapter and redraws the cached ones. Layers are
 * resized whenever the layout changes.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表组件
 */
public abstract class BaseChartView<Property extends ChartConfigurable, Adapter extends ChartAdapter<Property>>
        extends FrameLayout {
    /**
     * 图层列表
     */
    protected List<BaseChartLayer> layers = new ArrayList<>();
    /**
     * 配置项
     */
    protected Property style;

    /**
     * 绘图适配器
     */
    protected Adapter adapter;

    public BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initStyle runs inside the constructor, before subclass field initialisers, so overrides
        // must not rely on those fields.
        initStyle(context, attrs);
    }

    public BaseChartView(Context context) {
        this(context, null);
    }

    protected void initStyle(Context context, AttributeSet attrs) {
        style = createStyle();
        style.loadAttributes(context, attrs);
    }

    protected abstract Property createStyle();

    /**
     * 设置适配器
     */
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first so it stops notifying this view.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(this);
        }
        // Every child view is removed here, including any extra views a subclass added.
        removeAllViews();
        layers.clear();

        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerObserver(this);
            List<BaseChartLayer<Property>> newLayers = this.adapter.createLayers(getContext());
            for (BaseChartLayer<Property> layer : newLayers) {
                addLayer(layer);
            }
        }

        for (BaseChartLayer layer : layers) {
            layer.setAdapter(this.adapter);
        }

        refreshLayers();
    }

    /**
     * 添加图层
     */
    public final void addLayer(BaseChartLayer<Property> layer) {
        addView(layer);
        layers.add(layer);

        layer.setConfig(style);
        // A layer added before the first layout gets its size from onLayout instead.
        if (getWidth() > 0) {
            layer.layout(0, 0, getWidth(), getHeight());
        }
    }

    protected void onAdapterChanged() {
        refreshLayers();
    }

    /**
     * Only layers that report caching are invalidated.
     */
    protected final void refreshLayers() {
        for (BaseChartLayer layer : layers) {
            if (layer.isDrawnWithCache()) {
                layer.refresh();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layers are laid out at 0,0 with this view's full size, ignoring padding.
        if (!changed) {
            return;
        }

        for (BaseChartLayer layer : layers) {
            layer.layout(0, 0, getWidth(), getHeight());
        }
    }
}

/*
 * Line chart view with a popup. When the popup moves, indexAt maps the x to a data index, offsetAt
 * turns that index back into a slot x, and the cross-line layer draws a vertical line there. That
 * layer's chartRect supplies the popup area and the width used by both mappings, and its
 * visibility follows the popup.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.List;

public class HqChartView extends BasePopupChartView {

    private HqChartCrossLineLayer crossLineLayer;

    public HqChartView(Context context) {
        this(context, null);
    }

    public HqChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        crossLineLayer = new HqChartCrossLineLayer(context);

        // 绑定气泡配置
        crossHideDelaySeconds = ((ChartConfig) style).autoHideTime;

    }

    /**
     * Both overrides cast to BaseLineChartAdapter, so any other non-null adapter type throws
     * ClassCastException.
     */
    @Override
    public void setAdapter(ChartAdapter adapter) {
        setAdapter((BaseLineChartAdapter) adapter);
    }

    @Override
    public void setAdapter(RecyclerChartAdapter adapter) {
        setAdapter((BaseLineChartAdapter) adapter);
    }

    public void setAdapter(BaseLineChartAdapter adapter) {
        super.setAdapter(adapter);

        // The cross-line layer is added only when an adapter is given and popupHolder is non-null
        // after super.setAdapter.
        if (adapter != null && popupHolder != null) {
            addLayer(crossLineLayer);
        }
    }

    @Override
    protected void setPopupVisible(boolean visible) {
        super.setPopupVisible(visible);
        // crossLineLayer is assigned only after super(context, attrs) returns, so this guard
        // covers any call made during superclass construction.
        if (crossLineLayer != null) {
            crossLineLayer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    @SuppressWarnings("all")
    protected final void updatePopupPosition(int popupX, int popupY) {
        super.updatePopupPosition(popupX, popupY);
        int index = indexAt(popupX);
        // For -1 the line keeps its previous position.
        if (index < 0) {
            return;
        }

        HqChartCrossLineLayer layer = crossLineLayer;
        layer.mPosition = offsetAt(index);
        layer.invalidate();
    }

    @Override
    @SuppressWarnings("all")
    protected final int indexAt(int x) {
        if (adapter == null) {
            return -1;
        }

        BaseLineChartAdapter<RecyclerChartAdapter.ViewHolder> adapter = (BaseLineChartAdapter) this.adapter;

        // 当前数据集。
        List<Float> values = adapter.getLineValues(0);

        // 当前数据集为空。
        if (values == null || values.isEmpty())
            return -1;
        int count = values.size();

        //获取有效数据区域的宽度。
        int chartWidth = (int) ((float) crossLineLayer.getTopRect().width() / (float) adapter.getPointCount() * count);

        int index = 0;

        if (x < 0) {
            //x 小于 0时 默认为第一个有效数据点。
            index = 0;
        } else if (x >= chartWidth) {
            //x 超出有效数据区域时 默认为最后一个有效数据点。
            index = count - 1;
        } else {
            // 寻找最近数据点 （用x / SingleDataWidth 是因为x相当于一个个数据点左对齐，而每个数据点占有的范围是SingleDataWidth)。
            index = (int) (x / ((float) crossLineLayer.getTopRect().width() / (float) adapter.getPointCount()));

        }

        // An index whose value is null yields -1, the same as an empty data set.
        if (values.get(index) == null) {
            return -1;
        } else {
            return index;
        }

    }

    /**
     * 返回气泡绘制的范围。
     */
    @Override
    protected Rect getViewHolderRect() {
        return crossLineLayer.getTopRect();
    }

    @Override
    @SuppressWarnings("all")
    protected final int offsetAt(int index) {
        BaseLineChartAdapter<RecyclerChartAdapter.ViewHolder> adapter = (BaseLineChartAdapter) this.adapter;

        // 计算X轴坐标
        return (int) (index * (float) (crossLineLayer.getTopRect().width() / (float) adapter.getPointCount()));
    }



    @Override
    protected final ChartConfigurable createStyle() {
        return new ChartConfig();
    }

}

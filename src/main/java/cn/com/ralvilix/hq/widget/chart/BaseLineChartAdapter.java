/*
 * Defines the data contract that the line-chart layers read: line count, value minimum and range,
 * per-line values, colors and axis labels. It also fixes the layers built for a chart: background,
 * data, then a bubble layer. HqChartDataLayer casts its adapter to this type and scales each value
 * with getMinValue and getValueRange.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;

import cn.com.ralvilix.hqchart.setting.MinutesSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLineChartAdapter<T extends RecyclerChartAdapter.ViewHolder> extends RecyclerChartAdapter<ChartConfig, T> {

    public abstract int getLineCount();

    public abstract float getValueRange();

    public abstract float getMinValue();

    public abstract List<Float> getLineValues(int line);

    public abstract int getLegendColor(int lineIndex);

    public abstract int getColor(int lineIndex);

    public String[] getTimeLabels() {
        return new String[]{"09:30", "11:30", "13:00", "15:00"};
    }

    /**
     * Number of horizontal slots across the chart width. The data layer and HqChartView divide the
     * width by it, so a series shorter than this count fills only the left part.
     */
    public abstract int getPointCount();

    public abstract String[] getPriceLabels();

    @Override
    public final List<BaseChartLayer<ChartConfig>> createLayers(Context context) {
        List<BaseChartLayer<ChartConfig>> layers = new ArrayList<>();

        HqChartBgLayer bgLayer = new HqChartBgLayer(context);
        layers.add(bgLayer);

        HqChartDataLayer dataLayer = new HqChartDataLayer(context);
        layers.add(dataLayer);

        // The setting is read each time createLayers runs, so the bubble layer appears only if it
        // is enabled at that moment.
        if (MinutesSettings.isDotBounceEnabled()) {
            HqChartBubbleLayer bubbleOverlay = new HqChartBubbleLayer(context);
            layers.add(bubbleOverlay);
        }

        return layers;
    }
}

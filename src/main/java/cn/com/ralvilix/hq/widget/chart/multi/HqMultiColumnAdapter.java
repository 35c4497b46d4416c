/*
 * Supplies the data for a multi-column chart: values for the column and line series, their colors
 * and scale bounds, and the label arrays for the bottom, left and right axes. createLayers always
 * returns a list holding one HqMultiColumnLayer, which calls these methods during layout and
 * drawing.
 */
package cn.com.ralvilix.hq.widget.chart.multi;

import android.content.Context;

import cn.com.ralvilix.hq.widget.chart.BaseChartLayer;
import cn.com.ralvilix.hq.widget.chart.ChartAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class HqMultiColumnAdapter extends ChartAdapter<HqMultiColumnStyle> {

    @Override
    public final List<BaseChartLayer<HqMultiColumnStyle>> createLayers(Context context) {
        final List<BaseChartLayer<HqMultiColumnStyle>> layers = new ArrayList<>();

        layers.add(new HqMultiColumnLayer(context));
        return layers;
    }

    public void bindStyle(HqMultiColumnStyle style) {}
    public abstract int getColor(int seriesType, int index);
    public abstract float getPositiveMax(int seriesType);
    public abstract float getNegativeMin(int seriesType);
    public abstract int getCount();
    /**
     * A null result means no value. The layer skips that line point and draws a dashed stub for
     * that column, and the chart view clears the selection when the first column series is null at
     * a tapped item.
     */
    public abstract Float getValue(int seriesType, int index, int valueIndex);
    public abstract String[] getBottomLabels();
    public abstract String[] getLeftLabels();
    public abstract String[] getRightLabels();
    public abstract int getDivisionCount();
    public abstract int getSeriesCount();
    public boolean isEdgeLabeled() {
        return false;
    }
    public void setContext(Context context) {}
}

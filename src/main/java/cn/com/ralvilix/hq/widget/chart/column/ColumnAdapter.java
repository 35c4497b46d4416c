/*
 * Holds the column items and tracks their largest value, which the layers use to scale column
 * heights. It also supplies the two drawing layers: the label layer first, then the column layer.
 * setItems stores the list and recomputes the maximum before notifying the chart, so any redraw it
 * triggers already sees the new scale.
 */
package cn.com.ralvilix.hq.widget.chart.column;

import android.content.Context;

import cn.com.ralvilix.hq.widget.chart.BaseChartLayer;
import cn.com.ralvilix.hq.widget.chart.RecyclerChartAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ColumnAdapter extends RecyclerChartAdapter<ColumnStyle, RecyclerChartAdapter.ViewHolder> {
    private List<ColumnItem> items;
    /**
     * Starts at 0 and only rises, so if every value is zero or negative it stays 0.
     */
    float maxValue = 0;//记录最大量

    public final void setItems(List<ColumnItem> items) {
        this.items = items;
        updateMaxValue();
        notifyChartChanged();
    }

    public final ColumnItem getItem(int index) {
        return items == null || index >= items.size() ? null : items.get(index);
    }

    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final List<BaseChartLayer<ColumnStyle>> createLayers(final Context context) {
        List<BaseChartLayer<ColumnStyle>> result = new ArrayList<>();
        result.add(new HqColumnChartLabelLayer(context));
        result.add(new HqColumnChartColumnLayer(context));
        return result;
    }

    private void updateMaxValue() {
        this.maxValue = 0;
        if (items == null) {
            return;
        }

        // Null entries are skipped but still count as positions in getCount.
        for (ColumnItem item : items) {
            if (item != null && item.value > maxValue) {
                maxValue = item.value;
            }
        }
    }
}

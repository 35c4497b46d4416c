/*
 * Keeps an array of value lists, one per line, and derives the shared minimum and range that the
 * data layer uses to scale every line. setData stores the array, recomputes the range and then
 * notifies the observing views.
 */
package cn.com.ralvilix.hq.widget.chart;

import java.util.List;

public abstract class LineDataAdapter<T extends RecyclerChartAdapter.ViewHolder> extends BaseLineChartAdapter<T> {
    protected List<Float>[] lineData;
    protected float minValue;
    protected float maxValue;
    protected float valueRange;

    public final void setData(List<Float>[] data) {
        this.lineData = data;
        computeRange();
        notifyChartChanged();
    }

    /**
     * Scans every non-null value of every line for the minimum and maximum. Values 2, 6 and null
     * give minValue 2 and range 4. If all values equal 5, the range is widened to 3..7, so it is
     * never 0 once any value exists.
     */
    protected void computeRange() {
        // With no lines the range becomes 0, while minValue and maxValue keep their previous
        // values.
        if (lineData == null || lineData.length == 0) {
            valueRange = 0;
            return;
        }

        float max = Float.NaN, min = Float.NaN;
        boolean isfirst = true;
        for (int i = 0; i < lineData.length; i++) {
            List<Float> values = lineData[i];
            if (values == null || values.size() == 0)
                continue;

            for (Float value : values) {
                if (value == null)
                    continue;
                if (isfirst) {
                    max = value;
                    min = value;
                    isfirst = false;
                    continue;
                }

                if (value > max)
                    max = value;

                if (value < min)
                    min = value;
            }
        }

        // Float.compare treats NaN as equal to NaN, so this holds only when no non-null value was
        // found; minValue and maxValue then become 0.
        if (Float.compare(max, Float.NaN) == 0 && Float.compare(min, Float.NaN) == 0) {
            minValue = 0;
            maxValue = 0;
        } else {
            minValue = min;
            maxValue = max;
            if (maxValue == minValue) {
                maxValue += 2;
                minValue -= 2;
            }
        }
        valueRange = maxValue - minValue;
    }

    @Override
    public float getMinValue() {
        return minValue;
    }

    @Override
    public float getValueRange() {
        return valueRange;
    }

    @Override
    public final int getLineCount() {
        if (lineData == null)
            return 0;
        return lineData.length;
    }

    @Override
    public final List<Float> getLineValues(int line) {
        if (lineData == null || line >= lineData.length)
            return null;
        return lineData[line];
    }

    @Override
    public int getPointCount() {
        return 240;
    }
}

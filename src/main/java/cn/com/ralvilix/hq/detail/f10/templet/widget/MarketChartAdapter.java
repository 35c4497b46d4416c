/*
 * Supplies ScrollLineChartView with the lines, points and labels of one DataItem.TrendChartItem.
 * Every line shares the one vertical range built in createRanges. That range is only assigned in
 * createRanges, so createRanges has to run before getLeftEndLabels or getLineValues. Missing data,
 * titles, points or values count as zero lines, zero points, or a value of 0.
 */
package cn.com.ralvilix.hq.detail.f10.templet.widget;

import android.util.Pair;

import cn.com.ralvilix.hq.detail.f10.model.DataItem;
import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.Range;

import java.util.Arrays;

public final class MarketChartAdapter extends ScrollLineChartView.ChartAdapter {
    private Range<Float> range;
    /**
     * Assigned from outside; the line count comes from titles, and the point count from datas.
     */
    public DataItem.TrendChartItem data;

    @Override
    public final int getLineCount() {
        // The line count follows titles only; colors or per-point values shorter than titles fall
        // back to 0.
        return data == null || data.titles == null ? 0 : data.titles.length;
    }

    @Override
    public final String getLineTitle(int lineIndex) {
        return data == null || data.titles == null || lineIndex >= data.titles.length ? "" : data.titles[lineIndex];
    }

    @Override
    public final int getLineColor(int lineIndex) {
        return data == null || data.colors == null || lineIndex >= data.colors.length ? 0 : data.colors[lineIndex];
    }

    @Override
    public final int getPointCount() {
        return data == null || data.datas == null ? 0 : data.datas.size();
    }

    /**
     * Builds one symmetric range around the midpoint of all values, widened by 25% and snapped to
     * hundredths. For min 1.0 and max 3.0: h = 1.25, result = 125 and y = 200, which gives 0.75 to
     * 3.25.
     */
    @Override
    public final Range<Float>[] createRanges() {
        final int count = getPointCount();
        if (count == 0) {
            range = new Range<>(-1f, 1f);
        } else {
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int lineIdx = 0; lineIdx < getLineCount(); lineIdx++) {
                for (int pointIdx = 0; pointIdx < count; pointIdx++) {
                    double y = getValue(lineIdx, pointIdx);
                    max = max < y ? y : max;
                    min = min > y ? y : min;
                }
            }
            // min stays above max only when there are points but no lines, because the loops then
            // never run.
            if (min > max) {
                range = new Range<>(-1f, 1f);
            } else {
                double h = 1.25 * 0.5 * Math.abs(max - min);//增加25%余量
                int precision = 2;
                float pow = (float) Math.pow(10, precision);
                int result = (int) Math.round(h * pow);
                // Equal min and max give h = 0. The half-width is then raised to one hundredth, so
                // a flat series at 2.0 gets the range 1.99 to 2.01.
                result = result == 0 ? 1 : result;//取到最末位数
                double mid = (max + min) / 2;
                int y = (int) Math.round(mid * pow);
                float left = (float) (y - result) / (float) pow;
                float right = (float) (y + result) / (float) pow;
                range = new Range<>(left, right);
            }
        }
        // Every line gets the same Range object, so all lines share one vertical scale.
        final Range<Float>[] ranges = new Range[getLineCount()];
        Arrays.fill(ranges, this.range);
        return ranges;
    }

    @Override
    public final void onViewWidthChanged(float width) {
    }

    @Override
    public final String getXLabel(int pointIndex) {
        // Returns null, not "", for an index outside the points.
        return data == null || data.datas == null || pointIndex >= data.datas.size() ? null : data.datas.get(pointIndex).time;
    }

    @Override
    public final float getValue(int lineIndex, int pointIndex) {
        if (data == null || data.datas == null || pointIndex >= data.datas.size()) {
            return 0;
        }
        DataItem.ChartPoint point = data.datas.get(pointIndex);
        if (point == null
                || point.values == null
                || lineIndex >= point.values.length) {
            return 0;
        } else {
            return point.values[lineIndex];
        }
    }

    @Override
    public final Pair<String, String> getLeftEndLabels() {
        String left = Amount.format(range.lower, 2) + "%";
        String right = Amount.format(range.upper, 2) + "%";
        return new Pair<>(left, right);
    }

    @Override
    public final Pair<String, String> getRightEndLabels() {
        return null;
    }

    /**
     * Only scale 0 has grid lines: four lines that split the range into fifths. For 0.75 to 3.25
     * the step is 0.5, which gives 1.25, 1.75, 2.25 and 2.75.
     */
    @Override
    public final float[] getLineValues(int index) {
        if (index == 0) {
            final float[] result = new float[4];
            final float step = (range.upper - range.lower) / 5f;
            for (int i = 0; i < result.length; i++) {
                result[i] = range.lower + (i + 1) * step;
            }
            return result;
        } else {
            return null;
        }
    }

    @Override
    public final Pair<String, String> getLabelForValue(int scaleIndex, float value) {
        if (scaleIndex == 0) {
            String right = Amount.format(value, 2);
            return new Pair<>(right + "%", null);
        } else {
            return null;
        }
    }

    @Override
    public final Pair<String, String> getLabelPair(int lineIndex, int pointIndex) {
        // The selection label for a point uses the same percentage format, on the second side of
        // the pair.
        String right = Amount.format(getValue(lineIndex, pointIndex), 2);
        return new Pair<>(null, right + "%");
    }

    @Override
    public final void scrollBy(int distance) {
    }

    @Override
    public final void onSelectionChanged(int pointIndex) {
    }
}

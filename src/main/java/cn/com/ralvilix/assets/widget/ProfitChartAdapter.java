/*
 * Adapter that feeds one profit line from a ProfitChartData to a ScrollLineChartView. Labels and
 * values are read in reverse, so point 0 is the last array entry. createRanges must run before
 * getLineValues or getLeftEndLabels, because both read the range it stores. That range is a padded
 * span around minValue and maxValue, rounded to hundredths. Selection changes go to the optional
 * SelectionListener.
 */
package cn.com.ralvilix.assets.widget;

import android.content.Context;
import android.util.Pair;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.Range;

import java.util.Arrays;

public final class ProfitChartAdapter extends ScrollLineChartView.ChartAdapter {

    /**
     * Set by the caller before createRanges; if minValue exceeds maxValue, the range falls back to
     * -1 to 1.
     */
    public float maxValue;
    public float minValue;
    public ProfitChartData data;
    private int lineColor;
    private SelectionListener listener;
    Range<Float> range;

    public ProfitChartAdapter(Context context, SelectionListener listener) {
        lineColor = context.getResources().getColor(R.color.profit_chart_line_color);
        this.listener = listener;
    }

    @Override
    public final int getPointCount() {
        return data != null && data.labels != null ? data.labels.length : 0;
    }

    @Override
    public final int getLineCount() {
        return 1;
    }

    @Override
    public final Range<Float>[] createRanges() {
        if (getPointCount() == 0) {
            range = new Range<>(-1f, 1f);
        } else if (minValue > maxValue) {
            range = new Range<>(-1f, 1f);
        } else {
            // The half-height is 5/8 of the span, so the range covers 1.25 times the data span
            // around its midpoint, computed in hundredths: min 2 and max 10 give d 5, ld 500, mean
            // 600 and a range of 1 to 11.
            final double f = 5 / 8.;
            double d = Math.abs((double) maxValue - minValue) * f;
            final float v = (float) Math.pow(10, 2);
            long ld = Math.round(d * v);
            // Equal minValue and maxValue would give zero height, so one hundredth is forced: a
            // flat 3.00 series gets the range 2.99 to 3.01.
            if (ld == 0) ld = 1;
            long mean = Math.round(((double) maxValue + minValue) / 2 * v);
            final Float min = (mean - ld) / v;
            final Float max = (mean + ld) / v;
            range = new Range<>(min, max);
        }
        // There is only one series, so the array holds that single range.
        Range<Float>[] ranges = new Range[1];
        Arrays.fill(ranges, range);
        return ranges;
    }

    @Override
    public final float[] getLineValues(int seriesIndex) {
        if (seriesIndex == 0) {
            // Splits the range into five bands and returns the four inner grid lines: a range of 1
            // to 11 gives 3, 5, 7 and 9.
            final float gap = (range.max - range.min) / 5.f;
            float[] lineValues = new float[4];
            for (int i = 0; i < lineValues.length; i++) {
                lineValues[i] = range.min + gap * (i + 1);
            }
            return lineValues;
        }
        return null;
    }

    @Override
    public final void onViewWidthChanged(float viewWidth) {

    }

    @Override
    public final void scrollBy(int pointCount) {

    }

    @Override
    public final String getXLabel(int point) {
        if (data != null && data.labels != null && point < data.labels.length) {
            // Point 0 maps to the last label: with five labels, point 1 reads index 3.
            return data.labels[data.labels.length - point - 1];
        }
        return null;
    }

    @Override
    public final int getLineColor(int seriesIndex) {
        return lineColor;
    }

    @Override
    public final float getValue(int seriesIndex, int valueIndex) {
        if (seriesIndex != 0) {
            return Float.NaN;
        }
        if (data != null && data.values != null && valueIndex < data.values.length) {
            // Indexed from the end of labels so that each value lines up with the label getXLabel
            // returns for the same point.
            return data.values[data.labels.length - valueIndex - 1];
        }
        return Float.NaN;
    }

    @Override
    public final String getLineTitle(int seriesIndex) {
        return null;
    }

    @Override
    public final Pair<String, String> getLabelForValue(int seriesIndex, float value) {
        if (seriesIndex == 0) {
            return new Pair<>(new Amount(value, 2).toString(), null);
        }
        return null;
    }

    @Override
    public final Pair<String, String> getLeftEndLabels() {
        String first = new Amount(range.min, 2).toString();
        String second = new Amount(range.max, 2).toString();
        return new Pair<>(first, second);
    }

    @Override
    public final Pair<String, String> getRightEndLabels() {
        return null;
    }

    @Override
    public final Pair<String, String> getLabelPair(int seriesIndex, int valueIndex) {
        if (seriesIndex != 0) return null;
        return new Pair<>(new Amount(getValue(seriesIndex, valueIndex), 2).toString(), null);
    }

    @Override
    public final void onSelectionChanged(int selectedValueIndex) {
        if (listener != null) {
            listener.onPointSelected(selectedValueIndex);
        }
    }

    public interface SelectionListener {
        void onPointSelected(int selectedValueIndex);
    }
}

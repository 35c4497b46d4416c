package cn.com.ralvilix.supermarket.openfund;

import android.graphics.Color;
import android.util.Pair;

import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.supermarket.fund.FundColumns;
import cn.com.ralvilix.util.Range;

import java.util.Arrays;

public final class FundChartAdapter extends ScrollLineChartView.ChartAdapter {

    private final FundColumns fundData;
    private int count;
    private int[] colors;
    private Range<Float> range;

    public FundChartAdapter(final FundColumns fundData, final int[] colors) {
        this.fundData = fundData;
        this.colors = colors;
    }

    @Override
    public final int getLineCount() {
        return 2;
    }

    @Override
    public final int getLineColor(int which) {
        // A line without a configured color draws in black, including when colors is null.
        if (colors == null || which >= colors.length) {
            return Color.BLACK;
        }
        return colors[which];
    }

    @Override
    public final String getLineTitle(int which) {
        return "";
    }

    @Override
    public final int getPointCount() {
        count =(fundData.size());
        return count;
    }

    @Override
    public final Range<Float>[] createRanges() {
        // With no points the range defaults to -1 to 1.
        if (count == 0) {
            range = new Range<>(-1f, 1f);
        } else {
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            for(int which = 0; which < 2; ++which) {
                for(int ii = 0; ii < count; ++ii) {
                    final double value = getValue(which, ii);
                    if (max < value) {
                        max = value;
                    }
                    if (min > value) {
                        min = value;
                    }
                }
            }
            // If no value moved the bounds, as when every value is NaN, the default range is used.
            if (min > max) {
                range = new Range<>(-1f, 1f);
            } else {
                // Widen the span by 25% around its centre, rounded to two decimals
                float scale = 2;
                // For max 3 and min 1, base is 1.25, diff 125 and baseValue 200. That gives a
                // range of 0.75 to 3.25, which is 2.5 wide against the original 2.
                double base = (max - min) * 0.625;
                int diff = (int) Math.round(base * Math.pow(10, scale));
                // Equal min and max would give a zero-width range; forcing diff to 1 keeps the
                // bounds 0.01 above and below the centre.
                if (diff == 0) {
                    diff = 1;
                }
                int baseValue = (int)Math.round(((max + min) * 0.5) * Math.pow(10, scale));
                float emax = ((float) (baseValue + diff)) / Math.round(Math.pow(10, scale));
                float emin = ((float) (baseValue - diff)) / Math.round(Math.pow(10, scale));
                range = new Range<>(emin, emax);
            }
        }
        final Range<Float>[] ranges = new Range[2];
        // Both lines get the same Range object, so they share one scale.
        Arrays.fill(ranges, range);
        return ranges;
    }

    @Override
    public final String getXLabel(final int which) {
        return fundData.getKey(which);
    }

    @Override
    public final float getValue(final int line, final int which) {
        if (line == 0) {
            return fundData.getNavRate(which);
        } else {
            return fundData.getPercentage(which);
        }
    }

    @Override
    public final float[] getLineValues(int line) {
        if (line == 0) {
            final int count = 4;
            float[] result = new float[count];
            // Four values split the range into five equal steps, so 0.75 to 3.25 gives 1.25, 1.75,
            // 2.25 and 2.75.
            float step = (range.upper - range.lower) / (count + 1);
            for(int ii = 0; ii < result.length; ++ii) {
                result[ii] = range.lower + (ii + 1) * step;
            }
            return result;
        }
        return null;
    }

    @Override
    public final Pair<String, String> getLabelForValue(int line, float value) {
        if (line == 0) {
            final String label = Amount.format(value, 2) + "%";
            return new Pair<>(label, null);
        }
        return null;
    }

    @Override
    public final Pair<String, String> getLabelPair(int line, int which) {
        if (line == 0) {
            return new Pair<>(fundData.getNavRate(which) + "%", null);
        } else {
            return new Pair<>(null, fundData.getPercentage(which) + "%");
        }
    }

    @Override
    public final Pair<String, String> getLeftEndLabels() {
        final String title1 = (Amount.format(range.lower, 2) + "%");
        final String title2 = (Amount.format(range.upper, 2) + "%");
        return new Pair<>(title1, title2);
    }

    @Override
    public final Pair<String, String> getRightEndLabels() {
        return null;
    }

    @Override
    public final void onSelectionChanged(int currentStartIndex) {

    }

    @Override
    public final void onViewWidthChanged(float scale) {

    }

    @Override
    public final void scrollBy(int position) {

    }
}

/*
 * Single-series line chart fed by a FloatDataSource. setData wraps the source in a
 * FloatValueAdapter and passes it to ScrollLineChartView. In createRanges the adapter finds the
 * data's min and max and builds a range centered on their midpoint. The range is padded and
 * rounded to the source's precision, and the same pass sets the center reference line and the
 * left-axis labels. Every label is Amount.format of the value at that precision, followed by the
 * unit suffix.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;

import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.Range;

public class DateFloatValueView extends ScrollLineChartView {

    public DateFloatValueView(Context context) {
        super(context);
    }

    public DateFloatValueView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DateFloatValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same as setDataWithUnit with an empty unit, so labels carry no suffix.
     */
    public void setData(FloatDataSource dataSource) {
        setDataWithUnit(dataSource, "");
    }

    public final void setDataWithUnit(FloatDataSource dataSource, String unit) {
        // A null source clears the chart adapter instead of wrapping it.
        if (dataSource != null) {
            setAdapter(new FloatValueAdapter(dataSource, unit));
        } else {
            setAdapter(null);
        }
    }

    /**
     * The chart's data: point count, x label per point, value per point, and the precision used
     * for rounding and formatting.
     */
    public interface FloatDataSource {

        int getSize();

        String getLabel(int index);

        float getValue(int index);

        int getPrecision();
    }

    /**
     * Inner class, so it can read the outer view's resources, priceFillPaint and the inherited
     * pointCount.
     */
    public final class FloatValueAdapter extends ChartAdapter {

        private final FloatDataSource dataSource;
        private final String unit;

        /**
         * minValue, maxValue and centerValue are set only by createRanges; until it runs they stay
         * 0.
         */
        private float minValue;
        private float maxValue;
        private float centerValue;
        /**
         * Used as 10^precision when rounding the range, so it acts as a count of decimal digits.
         */
        private final int precision;

        public FloatValueAdapter(FloatDataSource dataSource,
                                 String unit) {
            this.dataSource = dataSource;
            this.unit = unit;
            // The precision is read once here; later changes in the data source are not picked up.
            this.precision = dataSource.getPrecision();
        }

        @Override
        public final int getPointCount() {
            return dataSource.getSize();
        }

        @Override
        public final String getXLabel(int index) {
            return dataSource.getLabel(index);
        }

        @Override
        public final float getValue(int lineIndex, int pointIndex) {
            // lineIndex is ignored because there is a single series.
            return dataSource.getValue(pointIndex);
        }

        @Override
        public final float[] getLineValues(int lineIndex) {
            // A single horizontal reference line at the rounded center of the data.
            return new float[]{centerValue};
        }

        @Override
        public final Pair<String, String> getLabelForValue(int lineIndex, float value) {
            return new Pair<>(Amount.format(value, precision) + unit, null);
        }

        @Override
        public final String getLineTitle(int lineIndex) {
            return null;
        }

        @Override
        public final int getLineColor(int lineIndex) {
            // Every line, the only one included, uses the minutes_view_crossLinePaint color.
            return getResources().getColor(R.color.minutes_view_crossLinePaint);
        }

        @Override
        protected final int getFillMode(int lineIndex) {
            // Returns the color of the inherited priceFillPaint.
            return priceFillPaint.getColor();
        }

        @Override
        public final int getLineCount() {
            return 1;
        }

        @Override
        public final Range<Float>[] createRanges() {
            // With no points both ends start at 0. Otherwise they start at the extremes so that
            // the first value replaces both.
            if (pointCount == 0) {
                maxValue = 0;
                minValue = 0;
            } else {
                minValue = Float.MAX_VALUE;
                maxValue = -Float.MAX_VALUE;
            }

            // Loops over the inherited pointCount, not getPointCount, to find the min and max
            // values.
            for (int i = 0; i < pointCount; i++) {
                if (maxValue < dataSource.getValue(i)) {
                    maxValue = dataSource.getValue(i);
                }

                if (minValue > dataSource.getValue(i)) {
                    minValue = dataSource.getValue(i);
                }
            }

            float diff = Math.abs(maxValue - minValue);

            // The half-range is 0.625 times the spread. For values 10 to 12 at precision 2: diff
            // 2, r 1.25, p 100, rr 125, center 1100, so the range is 9.75 to 12.25 and the center
            // line sits at 11.00.
            float r = diff * 0.625f;
            float p = (float) Math.pow(10, precision);
            int rr = Math.round(r * p);
            // When all values are equal, or there are no points, the half-range becomes one unit
            // of the last digit. For example, 5.0 at precision 1 gives 4.9 to 5.1, and an empty
            // chart at precision 2 gives -0.01 to 0.01.
            if (rr == 0) {
                rr = 1; //大中小值都一样的情况
            }

            // The center and both ends are rounded in scaled integer units, so they land exactly
            // on the precision's grid.
            int center = Math.round((maxValue + minValue) / 2 * p);
            centerValue = center / p;
            minValue = (center - rr) / p;
            maxValue = (center + rr) / p;

            // 只要一个
            return new Range[]{
                    new Range<>(minValue, maxValue),
            };
        }

        /**
         * The label for a point is its own value, formatted the same way as the axis labels.
         */
        @Override
        public final Pair<String, String> getLabelPair(int lineIndex, int pointIndex) {
            String v = Amount.format(dataSource.getValue(pointIndex), precision) + unit;
            return new Pair<>(v, null);
        }

        @Override
        public final Pair<String, String> getLeftEndLabels() {
            // These use the padded ends from createRanges, not the raw data extremes.
            String maxLabel = Amount.format(maxValue, precision) + unit;
            String minLabel = Amount.format(minValue, precision) + unit;
            // The first element is the bottom (min) label and the second is the top (max) label.
            return new Pair<>(minLabel, maxLabel);
        }

        @Override
        public final Pair<String, String> getRightEndLabels() {
            // No labels on the right side.
            return null;
        }
    }
}

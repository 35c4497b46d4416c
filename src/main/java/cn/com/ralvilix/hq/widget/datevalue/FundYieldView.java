package cn.com.ralvilix.hq.widget.datevalue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Pair;

import cn.com.ralvilix.util.Range;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.widget.RotateButtonLocator;
import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.hqchart.R;
import cn.com.ralvilix.model.hq.detail.ColumnTable;
import cn.com.ralvilix.model.store.Amount;

public class FundYieldView extends ScrollLineChartView implements RotateButtonLocator {

    public FundYieldView(Context context) {
        super(context);
    }

    public FundYieldView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public FundYieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(ColumnTable data) {
        setAdapter(new YieldAdapter(data));
    }

    @Override
    public final void drawOverlay(Canvas canvas) {
        // r is half the font's ascent height; it sets the dot's offset, the gap between dot and
        // text, and centres each dot r above the legend baseline.
        float r = -fontMetrics.ascent / 2;

        selectionDotPaint.setColor(getLineColor(0));
        canvas.drawCircle(contentRect.left + r, contentRect.top - fontMetrics.descent - r, dotRadius, selectionDotPaint);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(getLegendText(0), contentRect.left + r * 2, contentRect.top - fontMetrics.descent, labelPaint);

        // The second legend entry is right-aligned, so its dot goes left of the measured text
        // width plus two r.
        float len = labelPaint.measureText(getLegendText(1));

        selectionDotPaint.setColor(getLineColor(1));
        canvas.drawCircle(contentRect.right - len - r * 2, contentRect.top - fontMetrics.descent - r, dotRadius, selectionDotPaint);

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(getLegendText(1), contentRect.right - r, contentRect.top - fontMetrics.descent, labelPaint);
    }

    @Override
    public Point getRotateButtonLocation() {
        // 40 dp inset from the lower right of the content, then raised by one text line height,
        // since ascent minus descent is negative.
        float margin = ThemeUtils.dip2px(getContext(), 40f);
        return new Point(
                (int) (contentRect.right - margin),
                (int) (contentRect.bottom + fontMetrics.ascent - fontMetrics.descent - margin)
        );
    }

    /**
     * Ordinals 0 and 1 each take a colour resource; any other ordinal gives 0, just as the legend
     * text gives an empty string.
     */
    private int getLineColor(int orinal) {
        switch (orinal) {
            case 0:
                return getResources().getColor(R.color.minutes_view_crossLinePaint);

            case 1:
                return getResources().getColor(R.color.minutes_view_avgLinePaint);
        }
        return 0;
    }

    private static String getLegendText(int orinal) {
        switch (orinal) {
            case 0:
                return "七日年化";

            case 1:
                return "万份收益";
        }
        return "";
    }

    /**
     * The legend is drawn above contentRect.top, so the top label space is requested.
     */
    @Override
    public final boolean reserveTopLabelSpace() {
        return true;
    }

    public final class YieldAdapter extends ChartAdapter {
        private final ColumnTable data;
        /**
         * Axis bounds set by createRanges and read by the end-label and reference-line methods.
         */
        private float minPercent;
        private float maxPercent;
        private float minAmount;
        private float maxAmount;
        private final int percentDigits;
        private final int amountDigits;

        public YieldAdapter(ColumnTable data) {
            this.data = data;

            // Decimal places come from the first row's text: "2.345" gives 3. With no point or no
            // rows, the defaults of 2 for percent and 3 for amount stay.
            int tdigits = 2;
            if (data.secondColumn.size() > 0) {
                String v = data.secondColumn.get(0);
                int dp = v.indexOf(".");
                if (dp >= 0) {
                    tdigits = v.length() - 1 - dp;
                }
            }
            percentDigits = tdigits;

            tdigits = 3;
            if (data.firstColumn.size() > 0) {
                String v = data.firstColumn.get(0);
                int dp = v.indexOf(".");
                if (dp >= 0) {
                    tdigits = v.length() - 1 - dp;
                }
            }
            amountDigits = tdigits;
        }

        @Override
        public final String getLineTitle(int ordinal) {
            return getLegendText(ordinal);
        }

        @Override
        public final int getLineColor(int ordinal) {
            return FundYieldView.this.getLineColor(ordinal);
        }

        @Override
        public final int getFillMode(int ordinal) {
            if (ordinal == 0) {
                return priceFillPaint.getColor();
            } else {
                return 0;
            }
        }

        @Override
        public final int getLineCount() {
            return 2;
        }

        @Override
        public final int getPointCount() {
            return data.size();
        }

        @Override
        public final Range<Float>[] createRanges() {
            int i;
            // Scans every point for the raw minimum and maximum of each series before padding.
            minPercent = Float.MAX_VALUE;
            maxPercent = Float.MIN_VALUE;
            for (i = 0; i < pointCount; i++) {
                if (maxPercent < data.getSecondFloat(i))
                    maxPercent = data.getSecondFloat(i);

                if (minPercent > data.getSecondFloat(i))
                    minPercent = data.getSecondFloat(i);
            }
            minAmount = Float.MAX_VALUE;
            maxAmount = Float.MIN_VALUE;
            for (i = 0; i < pointCount; i++) {
                if (maxAmount < data.getFirstFloat(i))
                    maxAmount = data.getFirstFloat(i);

                if (minAmount > data.getFirstFloat(i))
                    minAmount = data.getFirstFloat(i);
            }

            // If either series goes below zero, both axes become symmetric about zero so their
            // zero levels line up; amounts from -0.4 to 1.0 give -1.125 to 1.125. A zero span
            // becomes -1 to 1 so the range is never empty.
            if (minAmount < 0f || minPercent < 0f) {
                float amountRange = Math.max(Math.abs(maxAmount), Math.abs(minAmount)) * 1.125f;
                if (amountRange == 0f) amountRange = 1f;
                minAmount = -amountRange;
                maxAmount = amountRange;

                float percentRange = Math.max(Math.abs(maxPercent), Math.abs(minPercent)) * 1.125f;
                if (percentRange == 0f) percentRange = 1f;
                minPercent = -percentRange;
                maxPercent = percentRange;
            } else {
                minAmount = 0f;
                maxAmount = maxAmount * 1.125f;
                minPercent = 0f;
                maxPercent = maxPercent * 1.125f;
            }

            // Order matches the line ordinals: percent range first, amount range second.
            return new Range[]{
                    new Range<>(minPercent, maxPercent),
                    new Range<>(minAmount, maxAmount)
            };
        }

        @Override
        public final String getXLabel(int index) {
            return data.getKey(index);
        }

        @Override
        public final float getValue(int ordinal, int index) {
            if (ordinal == 0) {
                return data.getSecondFloat(index);
            } else {
                return data.getFirstFloat(index);
            }
        }

        @Override
        public final float[] getLineValues(int ordinal) {
            if (ordinal == 0 || minAmount == 0f) {
                return null;
            } else {
                return new float[]{0.0f};
            }
        }

        @Override
        public final Pair<String, String> getLeftEndLabels() {
            // Pairs hold (bottom, top): percent bounds with a % suffix on the left axis, and
            // amount bounds on the right.
            String ltext = Amount.format(maxPercent, percentDigits) + "%";
            String btext = Amount.format(minPercent, percentDigits) + "%";
            return new Pair<>(btext, ltext);
        }

        @Override
        public final Pair<String, String> getRightEndLabels() {
            String rtext = Amount.format(maxAmount, amountDigits);
            String btext = Amount.format(minAmount, amountDigits);
            return new Pair<>(btext, rtext);
        }

        @Override
        public final Pair<String, String> getLabelPair(int ordinal, int index) {
            String ltext = null;
            String rtext = null;

            if (ordinal == 0) {
                ltext = data.getSecond(index) + "%";
            } else {
                rtext = data.getFirst(index);
            }
            return new Pair<>(ltext, rtext);
        }

        @Override
        public final Pair<String, String> getLabelForValue(int ordinal, float v) {
            return null;
        }
    }
}

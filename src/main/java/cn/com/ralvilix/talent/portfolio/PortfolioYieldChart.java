package cn.com.ralvilix.talent.portfolio;

import android.content.Context;
import android.util.Pair;

import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.util.Range;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.HistoricalYieldLoader;

import java.util.Arrays;

/**
 * 组合收益折线图
 */
public final class PortfolioYieldChart extends ScrollLineChartView.ChartAdapter implements HistoricalYieldLoader.YieldDataCallback {

    /**
     * Holds the dates and both series, and reports back to this object through onDataLoaded.
     */
    private final HistoricalYieldLoader dataSource;
    private int count;
    /**
     * Set only by createRanges; it stays null until that has run.
     */
    private Range<Float> range;

    private final Context mContext;

    public PortfolioYieldChart(Context context, String zid, int term) {
        mContext = context;
        dataSource = new HistoricalYieldLoader(zid, term, this);
    }

    @Override
    public final Pair<String, String> getLeftEndLabels() {
        // The left axis shows the range bounds with two decimals and a percent sign.
        final String min = Amount.format(range.lower, 2) + "%";
        final String max = Amount.format(range.upper, 2) + "%";
        return new Pair<>(min, max);
    }

    @Override
    public final Pair<String, String> getRightEndLabels() {
        return null;
    }

    @Override
    public final int getPointCount() {
        return count;
    }

    @Override
    public final String getXLabel(int index) {
        // index must be below count, the size the loader last reported.
        return dataSource.dates[index];
    }

    @Override
    public final int getLineCount() {
        return 2;
    }

    @Override
    public final int getLineColor(final int index) {
        final int[] COLORS = ThemeUtils.resolveColors(mContext,
                new int[]{R.attr.tg_portfolio_yield_linecolor_yield, R.attr.tg_portfolio_yield_linecolor_hs300});
        // Index 0 gets the yield line colour and index 1 the HS300 colour; any other index returns
        // 0.
        if (index >= 0 && index < 2) {
            return COLORS[index];
        }
        return 0;
    }

    @Override
    public final float getValue(int lineIndex, int index) {
        return (lineIndex == 0) ? dataSource.getZhsylAt(index) : dataSource.getHs300At(index);
    }

    @Override
    public final Pair<String, String> getLabelPair(int line, int index) {
        String text = Amount.format(getValue(line, index), 2);
        return new Pair<>(null, text);
    }

    @Override
    public final void scrollBy(int pixels) {

    }

    @Override
    public final void onSelectionChanged(int index) {

    }

    @Override
    public final void onViewWidthChanged(float width) {
        // Asks for one point per 4 pixels plus one; a width of 1080 gives maxnum 271.
        int maxNum = (int) (width / 4) + 1;
        final HistoricalYieldLoader loader = dataSource;
        HqRequestSender.send("EliconsPortfolioYield",
                "tc_mfuncno=1100&tc_sfuncno=212&zid=" + loader.id + "&labeltype=" + loader.term + "&maxnum=" + maxNum, loader);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Range<Float>[] createRanges() {
        // With no points the range is fixed at -1 to 1.
        Range<Float> range = (count == 0) ? new Range<>(-1f, 1f) : null;
        if (range == null) {
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < count; j++) {
                    final double value = getValue(i, j);
                    if (max < value) {
                        max = value;
                    }
                    if (min > value) {
                        min = value;
                    }
                }
            }
            // min can only end above max when no comparison succeeded, as happens when every value
            // is NaN.
            if (min > max) {
                range = new Range<>(-1f, 1f);
            } else {
                // The range spans 5/4 of the data spread around its midpoint, rounded to
                // hundredths; for max 3.2 and min -0.8, radius is 250 and center 120, giving -1.30
                // to 3.70.
                double delta = (Math.abs(max - min) * 5) / 8;
                final int MULTIPLE = (int) Math.pow(10, 2);
                int radius = (int) Math.round(delta * MULTIPLE);
                // A radius of at least 1 keeps flat data from giving an empty range; all values
                // 2.0 give 1.99 to 2.01.
                if (radius == 0) {
                    radius = 1;
                }
                delta = (max + min) / 2;
                int center = (int) Math.round(delta * MULTIPLE);
                float bottom = (float) (center - radius) / (float) MULTIPLE;
                float top = (float) (center + radius) / (float) MULTIPLE;
                range = new Range<>(bottom, top);
            }
        }
        this.range = range;
        // Both lines get the same range, so the portfolio and HS300 series share one scale.
        final Range[] RANGES = new Range[2];
        Arrays.fill(RANGES, range);
        return RANGES;
    }

    @Override
    public final float[] getLineValues(int index) {
        if (index == 0) {
            // Four grid values split the range into fifths; -1 to 1 gives -0.6, -0.2, 0.2 and 0.6.
            final float DELTA = (range.upper - range.lower) / 5;
            final float[] VALUES = new float[4];
            for (int i = 0; i < 4; i++) {
                VALUES[i] = range.lower + (DELTA * (i + 1));
            }
            return VALUES;
        } else {
            return null;
        }
    }

    @Override
    public final Pair<String, String> getLabelForValue(int lineIndex, float value) {
        if (lineIndex == 0) {
            String text = Amount.format(value, 2) + "%";
            return new Pair<>(text, null);
        }
        return null;
    }

    @Override
    public final String getLineTitle(int index) {
        switch (index) {
            case 0:
                return "组合";
            case 1:
                return "沪深300";
            default:
                return null;
        }
    }

    @Override
    public final void onDataLoaded(int error) {
        // count changes and the chart redraws only for a positive argument; otherwise the previous
        // data stays shown.
        if (error > 0) {
            count = dataSource.size;
            notifyDataSetChanged();
        }
    }

}

/*
 * Feeds a scrolling two-line chart of used quota from a HkscMarketLimitHistory, showing a window
 * of count points that starts at offset. Width changes and scrolls move or resize that window.
 * While autoScroll is on, loadMoreIfNeeded asks the history for more points, and the history
 * answers through onLoaded, which refreshes the window and decides whether loading continues.
 * createRanges computes one vertical range shared by both lines, and the end-label methods format
 * the range and axisMax left by its last call.
 */
package cn.com.ralvilix.hq.hksc;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.widget.ScrollLineChartView;
import cn.com.ralvilix.model.hq.HkscMarketLimitHistory;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.Range;

import java.util.Arrays;

public final class HkscMarketLimitAdapter extends ScrollLineChartView.ChartAdapter implements HkscMarketLimitHistory.Callback {
    private final Context mContext;
    private final HkscMarketLimitHistory dataSet;

    private int visibleCount;

    /**
     * Chart position p maps to data index p + offset, and count never exceeds visibleCount.
     */
    private int offset;
    private int count;

    private Range<Float> range;
    private float axisMax;
    /**
     * Cleared when a load adds nothing or does not come from a remote source; while it is false,
     * loadMoreIfNeeded requests nothing.
     */
    private boolean autoScroll = true;

    public HkscMarketLimitAdapter(Context context, int pos) {
        mContext = context;
        dataSet = new HkscMarketLimitHistory(pos, this);
    }

    @Override
    public int getLineCount() {
        return 2;
    }

    @Override
    public String getLineTitle(int line) {
        switch (line) {
            case 0:
                return "沪港通";
            case 1:
                return "深港通";
            default:
                return null;
        }
    }

    @Override
    public int getLineColor(int line) {
        switch (line) {
            case 0:
                return mContext.getResources().getColor(R.color.minutes_view_crossLinePaint);
            case 1:
                return mContext.getResources().getColor(R.color.minutes_view_avgLinePaint);
            default:
                return Color.TRANSPARENT;
        }
    }

    @Override
    public void onViewWidthChanged(float width) {
        // Each point gets four pixels, plus one point for the far edge, so a width of 400 gives
        // 101 points.
        visibleCount = (int)(width / 4) + 1;

        if(updateVisibleCount()) {
            notifyDataSetChanged();
        }

        loadMoreIfNeeded();
    }

    private boolean updateVisibleCount() {
        int oldCount = count;

        // With fewer points than fit, all of them are shown from index 0. Otherwise offset is
        // pulled back so the window ends at the last point: size 150 with count 101 limits offset
        // to 49.
        if (dataSet.size < visibleCount) {
            count = dataSet.size;
            offset = 0;
        } else {
            count = visibleCount;
            if (offset > dataSet.size - count) {
                offset = dataSet.size - count;
            }
        }

        return oldCount != count;
    }

    @Override
    public int getPointCount() {
        return count;
    }

    @Override
    public String getXLabel(int pos) {
        return dataSet.dates[pos + offset];
    }

    @Override
    public float getValue(int line, int pos) {
        float result = (line == 0 ? dataSet.getHgtUsed(pos + offset) : dataSet.getSgtUsed(pos + offset)) / 100000000f;
        // A zero amount becomes NaN, and createRanges skips such points because every comparison
        // with NaN is false.
        return result == 0 ? Float.NaN : result;
    }

    private float getAltValue(int line, int pos) {
        float result = (line == 0 ? dataSet.getHgtInit(pos + offset) : dataSet.getSgtInit(pos + offset)) / 100000000f;
        return result == 0 ? Float.NaN : result;
    }

    @Override
    public void onSelectionChanged(int pos) {
    }

    @Override
    public Pair<String, String> getLabelPair(int line, int pos) {
        float usedAmt = getValue(line, pos);
        float initAmt = getAltValue(line, pos);
        String usedAmtText = Amount.format(usedAmt, 2);
        String ratioText = Amount.format(usedAmt / initAmt * 100, 2) + "%";

        return new Pair<>(usedAmtText, ratioText);
    }

    @Override
    public void scrollBy(int value) {
        int oldOffset = offset;

        // A positive value moves the window toward index 0: offset 10 scrolled by 3 becomes 7, and
        // the result is then held between 0 and size - count.
        offset = offset - value;
        if(offset < 0)
            offset = 0;
        else if(offset > dataSet.size - count) {
            offset = dataSet.size - count;
        }

        if(oldOffset != offset) {
            notifyDataSetChanged();
            loadMoreIfNeeded();
        }
    }

    @Override
    public Pair<String, String> getLeftEndLabels() {
        return new Pair<>(Amount.format(range.lower, 2), Amount.format(range.upper, 2));
    }

    @Override
    public Pair<String, String> getRightEndLabels() {
        return new Pair<>(Amount.format(range.lower / axisMax * 100, 2) + "%",
                Amount.format(range.upper / axisMax * 100, 2) + "%");
    }

    @Override
    public Range<Float>[] createRanges() {
        if (count == 0) {
            range = null;
        } else {
            double resultMax = -Double.MAX_VALUE;
            double resultMin = Double.MAX_VALUE;

            float initValueAtMax = Float.MIN_VALUE;
            float initValueAtMin = Float.MIN_VALUE;

            // Both lines are scanned over the visible window. When two points tie for an extreme,
            // the larger initial amount is kept as that extreme's base.
            for (int line = 0; line < 2; ++line) {
                for (int pos = 0; pos < count; ++pos) {
                    double value2 = (line == 0 ? dataSet.getHgtUsed(pos + offset) : dataSet.getSgtUsed(pos + offset)) / 100000000.0;
                    if (value2 == 0) {
                        value2 = Double.NaN;
                    }

                    if (resultMax < value2) {
                        resultMax = value2;
                        initValueAtMax = getAltValue(line, pos);
                    } else if (resultMax == value2) {
                        initValueAtMax = Math.max(initValueAtMax, getAltValue(line, pos));
                    }

                    if (resultMin > value2) {
                        resultMin = value2;
                        initValueAtMin = getAltValue(line, pos);
                    } else if (resultMin == value2) {
                        initValueAtMin = Math.max(initValueAtMin, getAltValue(line, pos));
                    }
                }
            }

            // The percentage axis uses the initial amount found at whichever extreme lies farther
            // from zero; the minimum wins only when it is negative and larger in size than the
            // maximum.
            if(resultMin < 0 && -resultMin > resultMax) {
                axisMax = initValueAtMin;
            } else {
                axisMax = initValueAtMax;
            }

            // 均值
            double avg = (resultMax + resultMin) / 2;

            // 上下浮动5/8
            double delta = Math.abs(resultMax - resultMin) * (0.5f + 0.125f);
            // Half the range is counted in hundredths, with at least 0.01 on each side. For
            // example, max 30 and min 10 give a midpoint of 20 and half = 1250, so the range runs
            // from 7.5 to 32.5.
            int half = (int) Math.round(delta * 100);
            if (half == 0) half = 1;

            // 均值取整
            int avgCint = (int) Math.round(avg * 100);

            Float top = (avgCint + half) / 100f;
            Float bottom = (avgCint - half) / 100f;

            range = new Range<>(bottom, top);
        }

        Range<Float>[] ranges = new Range[2];
        // Both lines receive the same Range object, or null when no points are visible.
        Arrays.fill(ranges, range);
        return ranges;
    }

    private void loadMoreIfNeeded() {
        if (autoScroll) {
            // Aims to keep two windows of points from offset onward, and asks only when the
            // shortfall is more than half a window. With visible 101, size 202 and offset 120,
            // unused is 82, so 120 points are requested.
            int unusedCount = dataSet.size - offset;
            int requestCount = 2 * visibleCount - unusedCount;
            if (requestCount > visibleCount / 2) {
                dataSet.request(requestCount);
            }
        }
    }

    @Override
    public void onLoaded(int added, boolean remote) {
        if(added > 0) {
            if(updateVisibleCount()) {
                notifyDataSetChanged();
            }

            autoScroll = remote;
            loadMoreIfNeeded();
        } else {
            autoScroll = false;
        }
    }
}

/*
 * Adapts up to four report items to a multi-column chart. The HqMultiColumnAdapter getters expose
 * two series: columns from netProfit and income, and lines from netProfitInc and incomeInc, along
 * with labels, colors and per-series ranges. The caller fills items, axisLabels, colors and the
 * four extremes, then calls computeAxis with two division counts. computeAxis rewrites the
 * extremes so both axes share one layout, builds the left and right labels, and stores a layout
 * code in trendType for getDivisionCount.
 */
package cn.com.ralvilix.hq.hs.finance.model;

import android.util.Pair;

import cn.com.ralvilix.hq.widget.chart.multi.HqMultiColumnAdapter;
import cn.com.ralvilix.hq.widget.chart.multi.SeriesType;
import cn.com.ralvilix.model.store.Amount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PerformanceChart extends HqMultiColumnAdapter {
    public static final String[] PERIOD_KEYS = {"1", "2", "3", "4"};

    public HashMap<String, FinanceReports.ReportItem> reportsByPeriod;

    /**
     * Read by position: entries 0 to 3 fill the chart slots, and a null entry yields no value.
     */
    public List<FinanceReports.ReportItem> items = new ArrayList<>();

    public String[] axisLabels;
    public String[] valueLabels;
    public String[] percentLabels;
    /**
     * Needs four entries when set. Entries 0 and 1 color the net-profit and income columns, and
     * entries 2 and 3 color the matching lines.
     */
    public int[] colors;

    public int trendType;
    /**
     * The first pair bounds the column series and the second pair the line series. computeAxis
     * reads them as magnitudes and overwrites some of them, so they must be set again before each
     * further call.
     */
    public float firstPositive, firstNegative, secondPositive, secondNegative;

    /**
     * Picks trendType from the two counts and widens one side of each range so the column and line
     * axes line up.
     */
    public final void computeAxis(int positiveCount, int negativeCount) {

        float firstP = Math.abs(firstPositive),
                firstN = Math.abs(firstNegative),
                secondP = Math.abs(secondPositive),
                secondN = Math.abs(secondNegative);

        // Equal counts, including both zero, give a symmetric range by copying the larger
        // magnitude to the other side. For example, firstPositive 10 with firstNegative -4 becomes
        // 10 and -10.
        if (positiveCount == negativeCount) {
            trendType = 3;
            if (firstN < firstP) {
                firstNegative = -firstP;
            } else {
                firstPositive = firstN;
            }
            if (secondN < secondP) {
                secondNegative = -secondP;
            } else {
                secondPositive = secondN;
            }
        } else if (positiveCount == 0) {
            // With no positive divisions, the extremes stay as given and only trendType records
            // the case; the same holds for code 5 when there are no negative divisions.
            trendType = 1;
        } else if (negativeCount == 0) {
            trendType = 5;
        } else {
            // The negative side becomes twice the positive one, unless the positive magnitude is 0
            // or the negative one is already more than twice it; then the positive side becomes
            // half the negative. For example, firstP 10 and firstN 2 give firstNegative -20, while
            // firstP 3 and firstN 9 give firstPositive 4.5.
            if (positiveCount > negativeCount) {
                trendType = 3;

                if (firstN != 0) {
                    if (firstP == 0) {
                        firstPositive = firstN / 2f;
                    } else if (firstP / firstN > 2) {
                        firstNegative = -(firstP * 2);
                    } else if (firstN / firstP > 2) {
                        firstPositive = firstN / 2f;
                    } else {
                        firstNegative = -(firstP * 2);
                    }
                } else {
                    firstNegative = -(firstP * 2);
                }

                if (secondN == 0) {
                    secondNegative = -(secondP * 2);
                } else if (secondP == 0) {
                    secondPositive = secondN / 2f;
                } else if (secondP / secondN > 2) {
                    secondNegative = -(secondP * 2);
                } else if (secondN / secondP > 2) {
                    secondPositive = secondN / 2f;
                } else {
                    secondNegative = -(secondP * 2);
                }
            } else if (positiveCount < negativeCount) {
                // Mirror case: the positive side becomes twice the negative, unless the negative
                // magnitude is 0 or the positive one is more than twice it; then the negative side
                // becomes half the positive. For example, firstP 10 and firstN 2 give
                // firstNegative -5, while firstP 3 and firstN 4 give firstPositive 8.
                trendType = 2;

                if (firstN != 0) {
                    if (firstP == 0) {
                        firstPositive = firstN * 2f;
                    } else if (firstP / firstN > 2) {
                        firstNegative = -firstP / 2f;
                    } else if (firstN / firstP > 2) {
                        firstPositive = firstN * 2f;
                    } else {
                        firstPositive = firstN * 2f;
                    }
                } else {
                    firstNegative = -firstP / 2f;
                }
                if (secondN != 0) {
                    if (secondP == 0) {
                        secondPositive = secondN * 2f;
                    } else if (secondP / secondN > 2) {
                        secondNegative = -secondP / 2;
                    } else if (secondN / secondP > 2) {
                        secondPositive = secondN * 2;
                    } else {
                        secondPositive = secondN * 2;
                    }
                } else {
                    secondNegative = -secondP / 2;
                }
            }
        }

        //生成标签
        valueLabels = buildLabels(positiveCount, negativeCount, firstNegative, firstPositive, "");
        // Left labels follow the column range and right labels the line range, with a % suffix on
        // the right.
        percentLabels = buildLabels(positiveCount, negativeCount, secondNegative, secondPositive, "%");
    }

    /**
     * Works on magnitudes. A ratio under 2 gives (2, 2); otherwise the larger side gets 2 and the
     * smaller 1, so 10 and -3 give (2, 1). A zero on one side makes the ratio infinite. Two zeros
     * give NaN, which fails the test, so the result is (1, 2).
     */
    public static Pair<Integer, Integer> computeDivisions(float maxValue, float minValue) {
        maxValue = Math.abs(maxValue);
        minValue = Math.abs(minValue);
        Integer minDivisions = 1;
        Integer maxDivisions = 2;
        if (maxValue > minValue) {
            if (maxValue / minValue < 2f) {
                return new Pair<>(maxDivisions, maxDivisions);
            }
            return new Pair<>(maxDivisions, minDivisions);
        } else {
            if (minValue / maxValue < 2f) {
                return new Pair<>(maxDivisions, maxDivisions);
            }
            return new Pair<>(minDivisions, maxDivisions);
        }
    }

    /**
     * Builds positiveCount + negativeCount + 1 labels: positiveCount labels rising from
     * negativeStart, then 0.00, then negativeCount labels above zero. For example, counts 2 and 1
     * with negativeStart -4 give step 2 and labels for -4, -2, 0.00 and 2, each followed by end.
     */
    private static String[] buildLabels(int positiveCount, int negativeCount, float negativeStart, float positiveStart, String end) {
        // When both counts are zero, the result is null, and the matching getLeftLabels or
        // getRightLabels then returns null.
        if (positiveCount == 0 && negativeCount == 0) return null;
        String[] labels = new String[positiveCount + negativeCount + 1];

        // When positiveCount is above 0, the step comes from negativeStart and positiveStart is
        // ignored. The one step then spaces both sides.
        float step = 0f;
        if (positiveCount > 0) {
            step = Math.abs(negativeStart / positiveCount);
        } else if (negativeCount > 0) {
            step = Math.abs(positiveStart / negativeCount);
        }

        int start = 0;
        if (positiveCount > 0) {
            for (int i = 0; i < positiveCount; ++i, ++start) {
                labels[start] = new Amount(i * step + negativeStart, 2).toString() + end;
            }
        }
        labels[start++] = "0.00" + end;

        if (negativeCount > 0) {
            for (int i = 0; i < negativeCount; ++i, ++start) {
                labels[start] = new Amount((i + 1) * step, 2).toString() + end;
            }
        }
        return labels;
    }

    @Override
    public String[] getBottomLabels() {
        return axisLabels;
    }

    @Override
    public String[] getLeftLabels() {
        return valueLabels;
    }

    @Override
    public String[] getRightLabels() {
        return percentLabels;
    }

    @Override
    public int getDivisionCount() {
        // Returns the code set by computeAxis (1, 2, 3 or 5), or 0 before the first call.
        return trendType;
    }

    @Override
    public int getCount() {
        // Reports four slots once any item exists, even if fewer items are present; getValue
        // returns null for the slots that have no item.
        return items == null || items.isEmpty() ? 0 : 4;
    }

    @Override
    public float getPositiveMax(int seriesType) {
        if (seriesType == SeriesType.COLUMN) {
            return firstPositive;
        } else if (seriesType == SeriesType.LINE) {
            return secondPositive;
        }
        return 0;
    }

    @Override
    public float getNegativeMin(int seriesType) {
        if (seriesType == SeriesType.COLUMN) {
            return firstNegative;
        } else if (seriesType == SeriesType.LINE) {
            return secondNegative;
        }
        return 0;
    }

    @Override
    public int getSeriesCount() {
        return items == null || items.isEmpty() ? 0 : 2;
    }

    @Override
    public Float getValue(int seriesType, int valueIndex, int index) {
        // valueIndex 0 selects the net-profit value and 1 the income value. Any other index or
        // series type gives null.
        if (items == null) return null;
        if (index < items.size()) {
            FinanceReports.ReportItem item = items.get(index);
            if (item == null) return null;
            if (seriesType == SeriesType.COLUMN) {
                if (valueIndex == 0) return item.netProfit;
                if (valueIndex == 1) return item.income;
            } else if (seriesType == SeriesType.LINE) {
                if (valueIndex == 0) return item.netProfitInc;
                if (valueIndex == 1) return item.incomeInc;
            }
        }
        return null;
    }

    @Override
    public int getColor(int seriesType, int valueIndex) {
        if (colors != null) {
            if (seriesType == SeriesType.COLUMN) {
                if (valueIndex == 0) return colors[0];
                if (valueIndex == 1) return colors[1];
            } else if (seriesType == SeriesType.LINE) {
                if (valueIndex == 0) return colors[2];
                if (valueIndex == 1) return colors[3];
            }
        }
        // Fallback color used when colors is unset or the series or index is not recognised.
        return 0XFFFFFF00;
    }
}

/*
 * Feeds a multi-series column chart with pledge overview items. The column series plots allStkNum
 * and the line series plots ratio, and each is shifted down by its minimum so its axis spans max
 * minus min. The item list, the min and max values and the label arrays are package fields set
 * from outside, and this class only reads them. The constructor supplies one color per series.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;

import cn.com.ralvilix.hq.pledge.data.PledgeOverViewItem;
import cn.com.ralvilix.hq.widget.chart.multi.HqMultiColumnAdapter;
import cn.com.ralvilix.hq.widget.chart.multi.HqMultiColumnStyle;
import cn.com.ralvilix.hq.widget.chart.multi.SeriesType;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

public final class PledgeRankChartAdapter extends HqMultiColumnAdapter {

    List<PledgeOverViewItem> items;
    float minNum;
    float minRatio;
    float maxRatio;
    float maxNum;
    /**
     * Label arrays are returned as stored, including null before they are set.
     */
    String[] xLabels;
    String[] leftLabels;
    String[] rightLabels;
    int narrowColumnWidth;
    int wideColumnWidth;
    HqMultiColumnStyle columnConfig;
    private int colorA;
    private int colorB;

    public PledgeRankChartAdapter(int colorA, int colorB){
        this.colorA = colorA;
        this.colorB = colorB;
    }

    @Override
    public final void bindStyle(HqMultiColumnStyle columnConfig) {
        // The style's column width is kept as the narrow width, and the wide width is set
        // separately in setContext.
        this.columnConfig = columnConfig;
        this.narrowColumnWidth = columnConfig.columnWidth;
    }

    @Override
    public final void setContext(Context context) {
        super.setContext(context);
        // Converts 25 dp to pixels for this context's density.
        wideColumnWidth = (int)ThemeUtils.dpToPx(context, 25.0F);
    }

    @Override
    public final String[] getBottomLabels() {
        return xLabels;
    }

    @Override
    public final String[] getLeftLabels() {
        return leftLabels;
    }

    @Override
    public final String[] getRightLabels() {
        return rightLabels;
    }

    @Override
    public final int getDivisionCount() {
        return 0;
    }

    @Override
    public final boolean isEdgeLabeled() {
        return true;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final float getPositiveMax(int series) {
        if (series == SeriesType.COLUMN) {
            // Values are shifted by the base. For example, with minNum 10 and maxNum 50,
            // the column range is 40.
            return maxNum - minNum;
        } else if (series == SeriesType.LINE) {
            return maxRatio - minRatio;
        }
        return 0;
    }

    /**
     * The minimums are returned unshifted, while getPositiveMax gives the span above them.
     */
    @Override
    public final float getNegativeMin(int series) {
        if (series == SeriesType.COLUMN) {
            return minNum;
        } else if (series == SeriesType.LINE) {
            return minRatio;
        }
        return 0;
    }

    @Override
    public final int getSeriesCount() {
        // There is one row of data when items exist and none otherwise; getValue then picks the
        // item by index.
        return items != null && !items.isEmpty()? 1 : 0;
    }

    @Override
    public final Float getValue(int series, int row, int index) {
        if (items == null || row >= items.size())
            return null;

        PledgeOverViewItem item = items.get(index);
        if (series == SeriesType.COLUMN) {
            // Text that cannot be parsed counts as 0 before the shift. For example, with
            // minNum 10 it plots as -10.
            return NumberParser.parseFloat(item.allStkNum, 0.0F).floatValue() - minNum;
        } else if (series == SeriesType.LINE) {
            // For example, ratio "35.2" with minRatio 30 plots as 5.2, and unparsable text plots
            // as -30.
            return NumberParser.parseFloat(item.ratio, 0.0F).floatValue() - minRatio;
        }
        return null;
    }

    @Override
    public final int getColor(int series, int row) {
        // Series other than column and line get color 0.
        if (series == SeriesType.COLUMN) {
            return colorA;
        } else if (series == SeriesType.LINE) {
            return colorB;
        }
        return 0;
    }
}

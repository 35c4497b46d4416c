package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;

import cn.com.ralvilix.hq.pledge.data.PledgeOverViewItem;
import cn.com.ralvilix.hq.widget.chart.multi.HqMultiColumnAdapter;
import cn.com.ralvilix.hq.widget.chart.multi.HqMultiColumnStyle;
import cn.com.ralvilix.hq.widget.chart.multi.SeriesType;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.List;

/**
 * Single-series chart adapter for pledge overview items. Each column and line value is plotted
 * relative to its series base.
 */
public final class PledgeRankChartAdapter extends HqMultiColumnAdapter {

    /**
     * These fields are filled by code in this package. Labels A, B and C become the bottom, left
     * and right labels.
     */
    List<PledgeOverViewItem> rankItems;
    float baseValueA;
    float baseValueB;
    float topValueA;
    float topValueB;
    String[] labelsA;
    String[] labelsB;
    String[] labelsC;
    int columnWidth;
    int paddingPx;
    HqMultiColumnStyle columnConfig;
    private int colorA;
    private int colorB;

    public PledgeRankChartAdapter(int colorA, int colorB){
        this.colorA = colorA;
        this.colorB = colorB;
    }

    @Override
    public final void bindStyle(HqMultiColumnStyle columnConfig) {
        this.columnConfig = columnConfig;
        this.columnWidth = columnConfig.columnWidth;
    }

    @Override
    public final void setContext(Context context) {
        super.setContext(context);
        // A fixed 25dp padding, converted to pixels once a context is available.
        paddingPx = (int)ThemeUtils.dpToPx(context, 25.0F);
    }

    @Override
    public final String[] getBottomLabels() {
        return labelsA;
    }

    @Override
    public final String[] getLeftLabels() {
        return labelsB;
    }

    @Override
    public final String[] getRightLabels() {
        return labelsC;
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
        return rankItems != null ? rankItems.size() : 0;
    }

    @Override
    public final float getPositiveMax(int series) {
        if (series == SeriesType.COLUMN) {
            // Values are shifted by the base. For example, with baseValueA 10 and topValueB 50,
            // the column range is 40.
            return topValueB - baseValueA;
        } else if (series == SeriesType.LINE) {
            return topValueA - baseValueB;
        }
        return 0;
    }

    @Override
    public final float getNegativeMin(int series) {
        if (series == SeriesType.COLUMN) {
            return baseValueA;
        } else if (series == SeriesType.LINE) {
            return baseValueB;
        }
        return 0;
    }

    @Override
    public final int getSeriesCount() {
        // There is one series whenever any item exists, and none otherwise.
        return rankItems != null && !rankItems.isEmpty()? 1 : 0;
    }

    @Override
    public final Float getValue(int series, int row, int index) {
        if (rankItems == null || row >= rankItems.size())
            return null;

        PledgeOverViewItem item = rankItems.get(index);
        if (series == SeriesType.COLUMN) {
            // Text that cannot be parsed counts as 0 before the shift. For example, with
            // baseValueA 10 it plots as -10.
            return NumberParser.parseFloat(item.columnValue, 0.0F).floatValue() - baseValueA;
        } else if (series == SeriesType.LINE) {
            return NumberParser.parseFloat(item.lineValue, 0.0F).floatValue() - baseValueB;
        }
        return null;
    }

    @Override
    public final int getColor(int series, int row) {
        if (series == SeriesType.COLUMN) {
            return colorA;
        } else if (series == SeriesType.LINE) {
            return colorB;
        }
        return 0;
    }
}

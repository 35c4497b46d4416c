/*
 * Finds the range of the non-negative volume values across a list of quote points and regroups
 * those values into one array per series for line drawing. update runs computeMinMax before
 * buildSeries; the first resets all three fields on empty input, the second turns the per-point
 * arrays into per-series arrays indexed by bar. Negative values count as missing and never set the
 * range.
 */
package cn.com.ralvilix.hq.widget.kline;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.detail.QuotePoint;

final class DataRange {

    long maxValue; // 最大和最小值
    private long minValue;
    /**
     * valueSeries[s][i] is value s of point i, and the number of series comes from the first
     * point's array length.
     */
    long[][] valueSeries; // 值序列

    final void update(ArrayList<QuotePoint> prevDataList) {
        computeMinMax(prevDataList);
        buildSeries(prevDataList);
    }

    private void computeMinMax(ArrayList<QuotePoint> prevDataList) {
        if (prevDataList == null
                || prevDataList.size() == 0
                || prevDataList.get(0) == null
                || prevDataList.get(0).volumeValues == null) {
            maxValue = 0;
            minValue = 0;
            valueSeries = null;
            return;
        }

        long[] vol_vma = prevDataList.get(0).volumeValues;
        // Seeding from element 0 may store a negative value; updateRange then replaces any invalid
        // bound with the first valid value, so values -1, 5, 3 give max 5 and min 3.
        maxValue = minValue = vol_vma[0];

        for (int i = 0; i < prevDataList.size(); i++) {
            vol_vma = prevDataList.get(i).volumeValues;

            updateRange(vol_vma);
        }

        // If no valid value was found, the bounds stay negative and are reported as 0.
        if (!ValueUtil.isValidValue(maxValue)) {
            maxValue = 0;
        }

        if (!ValueUtil.isValidValue(minValue)) {
            minValue = 0;
        }
    }

    private void buildSeries(ArrayList<QuotePoint> prevDataList) {
        if (prevDataList == null || prevDataList.size() == 0) {
            return;
        }

        long[] vold_ma = prevDataList.get(0).volumeValues;
        if (vold_ma == null) {
            return;
        }

        int seriesCount = vold_ma.length;
        valueSeries = new long[seriesCount][];

        for (int s = 0; s < seriesCount; s++) {
            int dataCount = prevDataList.size();
            long[] series = new long[dataCount];
            for (int i = 0; i < dataCount; i++) {
                QuotePoint p = prevDataList.get(i);
                series[i] = p.volumeValues[s];
            }

            valueSeries[s] = series;
        }

    }

    private void updateRange(long[] values) {
        if (values == null || values.length == 0){
            return;
        }

        for (long v : values) {
            if (!ValueUtil.isValidValue(v)) {
                continue;
            }

            if (!ValueUtil.isValidValue(maxValue)) { // 上次结果无效
                maxValue = v;
            }

            if (!ValueUtil.isValidValue(minValue)) {
                minValue = v;
            }

            if (maxValue < v) {
                maxValue = v;
            }

            if (minValue > v) {
                minValue = v;
            }
        }
    }
}

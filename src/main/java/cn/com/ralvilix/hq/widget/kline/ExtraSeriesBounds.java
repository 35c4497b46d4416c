/*
 * Finds the lowest and highest finite values across every point's indicatorValues, then lays those
 * values out per series for drawing. update runs the range pass first and the column pass second,
 * over the same list. The range pass clears columns when the list or its first point has no
 * values, and the column pass then leaves it null.
 */
package cn.com.ralvilix.hq.widget.kline;

import java.util.ArrayList;

import cn.com.ralvilix.model.hq.detail.QuotePoint;

final class ExtraSeriesBounds {

    float[][] columns;
    float maxValue;
    float minValue;

    final void update(ArrayList<QuotePoint> list) {
        computeRange(list);
        buildColumns(list);
    }

    private void computeRange(ArrayList<QuotePoint> list) {
        if (list == null || list.size() == 0 || list.get(0) == null || list.get(0).indicatorValues == null) {
            this.maxValue = 0.0f;
            this.minValue = 0.0f;
            this.columns = null;
            return;
        }
        // Both bounds start at the first point's first value, which may itself be non-finite;
        // includeValues replaces a non-finite seed with the first finite value it meets.
        this.maxValue = (this.minValue = list.get(0).indicatorValues[0]);
        for (int i = 0; i < list.size(); ++i) {
            this.includeValues(list.get(i).indicatorValues);
        }
        if (!ValueUtil.isFiniteValue(maxValue)) {
            maxValue = 0.0f;
        }
        if (!ValueUtil.isFiniteValue(minValue)) {
            minValue = 0.0f;
        }
    }

    // transposes the per-point values into one array per series, stopping at the first point without values
    private void buildColumns(ArrayList<QuotePoint> list) {
        if (list == null || list.size() == 0) return;
        float[] first = list.get(0).indicatorValues;
        if (first == null) return;
        int nRows = first.length;
        this.columns = new float[nRows][];
        for (int row = 0; row < nRows; ++row) {
            int nPts = list.size();
            float[] col = new float[nPts];
            // Each point's array is read at index row, so it needs at least as many entries as the
            // first point's.
            for (int pt = 0; pt < nPts && list.get(pt).indicatorValues != null; ++pt) {
                col[pt] = list.get(pt).indicatorValues[row];
            }
            this.columns[row] = col;
        }
    }

    private void includeValues(float[] vals) {
        if (vals == null || vals.length == 0) return;
        for (float v : vals) {
            // Example: seed NaN, then values NaN, 2, 5 and -1: the NaN is skipped, 2 replaces both
            // non-finite bounds, 5 raises the max and -1 lowers the min, giving 5 and -1.
            if (!ValueUtil.isFiniteValue(v)) continue;
            if (!ValueUtil.isFiniteValue(maxValue)) {
                maxValue = v;
            }
            if (!ValueUtil.isFiniteValue(minValue)) {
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

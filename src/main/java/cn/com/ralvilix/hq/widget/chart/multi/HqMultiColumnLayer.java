/*
 * Lays out and draws the chart body: bottom labels, optional left and right axis labels, a dashed
 * zero baseline, grouped rounded columns per item and one polyline per series. onLayout sizes the
 * content, label and axis rects. updateLayout then derives the axis widths, the split between the
 * positive plotRect and the negativeRect below the baseline, and the spacing between groups, and
 * refresh reruns updateLayout. Each onDraw pass reads the adapter and records each item's column
 * bounds in columnRects. The chart view reads columnRects, groupStep and the axis rects to map
 * taps and place the highlight.
 */
package cn.com.ralvilix.hq.widget.chart.multi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.com.ralvilix.hq.widget.chart.BaseChartLayer;
import cn.com.ralvilix.hq.widget.chart.ChartConfigurable;
import cn.com.ralvilix.widget.TextDrawer;

public class HqMultiColumnLayer extends BaseChartLayer {

    /**
     * Package-private so the chart view can read axisGap during hit testing; set only through
     * setConfig.
     */
    HqMultiColumnStyle style;

    /**
     * Padding-inset bounds of the layer, recomputed in onLayout.
     */
    private Rect contentRect = new Rect();
    /**
     * Area above the zero baseline where positive values grow upward; its bottom is the baseline.
     */
    private Rect plotRect;
    /**
     * Area from the baseline down to the bottom labels, where negative values grow downward.
     */
    private Rect negativeRect;
    /**
     * Strip at the bottom for the item labels; its height is the text height plus labelMargin.
     */
    private Rect labelRect;
    /**
     * One rect per item, the union of that item's column bounds, rebuilt on every draw and read by
     * the chart view for the highlight.
     */
    Rect[] columnRects;

    /**
     * Left axis
     */
    Rect leftAxisRect;

    /**
     * Right axis
     */
    Rect rightAxisRect;

    /**
     * Corner radius of the column ends. setConfig sets it to 30% of columnWidth, so 40 px gives
     * 12.
     */
    private float radius = 3;
    /**
     * Reused for each column outline and each series polyline, so it is reset before every shape.
     */
    private Path path = new Path();

    private TextDrawer textPainter = new TextDrawer();
    private Paint linePaint;
    private Paint fillPaint;
    private Paint axisPaint;
    private Paint dashPaint;
    private Paint baselinePaint;
    /**
     * Width of one item's side-by-side columns including the gaps between them.
     */
    private int groupWidth;
    /**
     * Horizontal distance between the starts of consecutive item groups, computed in updateLayout.
     */
    int groupStep;

    public HqMultiColumnLayer(Context context) {
        super(context);
        textPainter.autoSize = true;

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setAntiAlias(true);

        baselinePaint = new Paint();
        baselinePaint.setStyle(Paint.Style.STROKE);
        // Dashed 10 on, 10 off, used for the zero baseline.
        baselinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        // Shorter 4 on, 4 off dash, used to outline zero or missing column values.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4f, 4f}, 0));
    }

    /**
     * Tests only the first column series at the item. A null value there makes the item
     * unselectable, even if other series have data.
     */
    static int resolveHitIndex(HqMultiColumnAdapter adapter, int index) {
        return null != adapter.getValue(SeriesType.COLUMN, 0, index) ? index : -1;
    }

    /**
     * Depends on onLayout having created the axis, plot and label rects. Columns are drawn last so
     * they cover the baseline.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (null == style) {
            return;
        }

        final HqMultiColumnAdapter adapter = getAdapter();
        if (null == adapter) {
            return;
        }

        final Path baselinePath = new Path();
        baselinePath.moveTo(leftAxisRect.right, plotRect.bottom);
        baselinePath.lineTo(rightAxisRect.left, plotRect.bottom);
        canvas.drawPath(baselinePath, baselinePaint);

        this.drawBottomLabels(canvas, adapter);

        final String[] leftLabels = adapter.getLeftLabels();
        final String[] rightLabels = adapter.getRightLabels();

        if (null != leftLabels && leftLabels.length > 0) {
            canvas.drawLine(leftAxisRect.right, leftAxisRect.top,
                    leftAxisRect.right, leftAxisRect.bottom, axisPaint);
            // Passes a copy because drawAxisLabels changes the rect's bottom and offsets it.
            drawAxisLabels(canvas, new Rect(leftAxisRect), leftLabels);
        }

        if (null != rightLabels && rightLabels.length > 0) {
            canvas.drawLine(rightAxisRect.left, rightAxisRect.top,
                    rightAxisRect.left, rightAxisRect.bottom, axisPaint);
            drawAxisLabels(canvas, new Rect(rightAxisRect), rightLabels);
        }

        this.drawColumns(canvas, adapter);
    }

    private void drawColumns(Canvas canvas, HqMultiColumnAdapter adapter) {
        final int total = adapter.getCount();
        if (total < 0) {
            return;
        }

        // The array is reallocated only when the item count changes. Every entry is replaced with
        // an empty rect so unions from the previous draw do not accumulate.
        if (null == columnRects || columnRects.length != total) {
            columnRects = new Rect[total];
        }
        for (int i = 0; i < columnRects.length; ++i) {
            columnRects[i] = new Rect();
        }

        final int columnType = SeriesType.COLUMN;
        final int colCount = adapter.getSeriesCount();

        final int lineType = SeriesType.LINE;
        // The line series count also comes from getSeriesCount, so there is one polyline per
        // column series.
        final int lineCount = adapter.getSeriesCount();

        final float maxPosCol = adapter.getPositiveMax(columnType);
        final float maxNgtCol = adapter.getNegativeMin(columnType);

        final float maxPosLine = adapter.getPositiveMax(lineType);
        final float maxNgtLine = adapter.getNegativeMin(lineType);

        // Item i starts at plotRect.left + i*groupStep, and series j within it is shifted by
        // j*(columnWidth+columnGap). With width 40, gap 10 and step 120, item 2 series 1 starts
        // 290 px from the left edge.
        int startX = plotRect.left;
        for (int i = 0; i < total; ++i) {
            int columnStartX = startX;
            for (int j = 0; j < colCount; ++j) {
                int colIdx = j;
                Float value = adapter.getValue(columnType, colIdx, i);
                final int color = adapter.getColor(columnType, colIdx);

                Rect rect = null;
                // Zero or missing values still get a dashed stub. It is drawn above the baseline
                // when any positive maximum exists, otherwise below.
                if (null == value || 0 == value) {
                    if (maxPosCol > 0) {
                        rect = drawPositiveColumn(canvas, columnStartX, null, color, maxPosCol);
                    } else {
                        rect = drawNegativeColumn(canvas, columnStartX, null, color, maxNgtCol);
                    }
                } else if (value > 0) {
                    rect = drawPositiveColumn(canvas, columnStartX, value, color, maxPosCol);
                } else if (value < 0) {
                    rect = drawNegativeColumn(canvas, columnStartX, value, color, maxNgtCol);
                }
                columnStartX += style.columnWidth + style.columnGap;

                if (null != rect) {
                    columnRects[i].union(rect);
                }
            }
            startX += groupStep;
        }

        // Line i passes over the centers of column series i: x = plotRect.left + columnWidth/2 +
        // i*(columnWidth+columnGap) + j*groupStep.
        int lineStartX = plotRect.left + style.columnWidth / 2;
        for (int i = 0; i < lineCount; ++i) {
            path.reset();

            int pointStartX = lineStartX + (style.columnWidth + style.columnGap) * i;
            for (int j = 0; j < total; ++j) {
                int lineIdx = i;
                Float value = adapter.getValue(lineType, lineIdx, j);
                Point point = null;
                if (null != value) {
                    int y;
                    if (value >= 0) {
                        // Positive values are scaled against maxPosLine across the plot height.
                        // Negative values are scaled by their ratio to maxNgtLine across the
                        // negative area height.
                        y = plotRect.height() - (int) (plotRect.height() * value / maxPosLine);
                    } else {
                        y = plotRect.height() + (int) (negativeRect.height() *
                                Math.abs(value.floatValue() / maxNgtLine));
                    }
                    point = new Point(pointStartX, y);
                }
                // x advances even for a null value, so later points keep their item position.
                pointStartX += groupStep;

                if (null == point) {
                    // A null point is skipped, and the next point is joined with lineTo from the
                    // last drawn one, bridging the gap.
                    continue;
                }

                if (path.isEmpty()) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }

            if (!path.isEmpty()) {
                linePaint.setColor(adapter.getColor(lineType, i));
                canvas.drawPath(path, linePaint);
            }
        }
    }

    /**
     * Column height is value/max of the plot height minus pointInset. For example, height 200,
     * inset 6, value 50, max 100 gives 97. The height never drops below radius+1, and a dashed
     * stub is radius+3 tall. The outline rises along the left edge, rounds both top corners with
     * quarter arcs, drops down the right edge and closes. The returned bounds are widened by
     * 2*radius on every side for the highlight.
     */
    private Rect drawPositiveColumn(Canvas canvas, int startX, Float value, int color, float max) {

        Rect rect;
        int height = plotRect.height() - style.pointInset;
        boolean dash = null == value || 0 == value;
        float itemHeight = dash ? radius + 3 : height * value / max;
        if (itemHeight < radius + 1) {
            itemHeight = radius + 1;
        }

        PointF leftBottom = new PointF(startX, plotRect.bottom - style.pointInset);
        PointF center = new PointF(startX, leftBottom.y - itemHeight + radius);
        PointF rightTop = new PointF(startX + style.columnWidth, center.y);
        PointF rightBottom = new PointF(startX + style.columnWidth, leftBottom.y);

        path.reset();
        path.moveTo(leftBottom.x, leftBottom.y);
        path.lineTo(center.x, center.y);

        RectF oval = new RectF(center.x, center.y - radius,
                center.x + 2f * radius, center.y + radius);
        path.arcTo(oval, 180, 90);
        path.lineTo(rightTop.x - radius, rightTop.y - radius);
        oval.offset(style.columnWidth - 2f * radius, 0);
        path.arcTo(oval, -90, 90);

        path.lineTo(rightBottom.x, rightBottom.y);
        path.lineTo(leftBottom.x, leftBottom.y);

        dashPaint.setColor(color);
        fillPaint.setColor(color);
        canvas.drawPath(path, dash ? dashPaint : fillPaint);

        rect = new Rect((int) center.x, (int) center.y, (int) rightBottom.x, (int) rightBottom.y);
        rect.left = (int)(rect.left - 2f * radius);
        rect.right = (int)(rect.right + 2f * radius);
        rect.top = (int)(rect.top - 2f * radius);
        rect.bottom = (int)(rect.bottom + 2f * radius);
        return rect;
    }

    /**
     * Mirror of drawPositiveColumn hanging down from negativeRect.top plus pointInset. Height uses
     * |value/min| of the negative area, and negative arc sweeps round the two bottom corners.
     */
    private Rect drawNegativeColumn(Canvas canvas, int startX, Float value, int color, float min) {

        Rect rect;
        int height = negativeRect.height() - style.pointInset;
        boolean dash = null == value || 0 == value;
        float itemHeight = dash ? radius + 3 : height * Math.abs(value.floatValue() / min);
        if (itemHeight < radius + 1) {
            itemHeight = radius + 1;
        }

        PointF leftTop = new PointF(startX, negativeRect.top + style.pointInset);
        PointF center = new PointF(startX, leftTop.y + itemHeight - radius);
        PointF rightTop = new PointF(startX + style.columnWidth, leftTop.y);
        PointF rightBottom = new PointF(startX + style.columnWidth, center.y);

        path.reset();
        path.moveTo(leftTop.x, leftTop.y);
        path.lineTo(center.x, center.y);

        RectF oval = new RectF(center.x, center.y - radius,
                center.x + 2f * radius, center.y + radius);
        path.arcTo(oval, 180, -90);
        path.lineTo(rightBottom.x - radius, rightBottom.y + radius);
        oval.offset(style.columnWidth - 2f * radius, 0);
        path.arcTo(oval, 90, -90);

        path.lineTo(rightTop.x, rightTop.y);
        path.lineTo(leftTop.x, leftTop.y);

        dashPaint.setColor(color);
        fillPaint.setColor(color);
        canvas.drawPath(path, dash ? dashPaint : fillPaint);

        rect = new Rect((int) leftTop.x, (int) leftTop.y, (int) rightBottom.x, (int) rightBottom.y);
        rect.left = (int)(rect.left - 2f * radius);
        rect.right = (int)(rect.right + 2f * radius);
        rect.top = (int)(rect.top - 2f * radius);
        rect.bottom = (int)(rect.bottom + 2f * radius);
        return rect;
    }

    /**
     * 绘制底边横坐标文本
     */
    private void drawBottomLabels(Canvas canvas, HqMultiColumnAdapter adapter) {

        String[] label = adapter.getBottomLabels();
        // The text size is set before the empty check so it stays in step with measurement in
        // updateLayout.
        textPainter.setTextSize(style.textSize);
        if (null == label || 0 == label.length) {
            return;
        }

        // In edge mode only the first and last labels are drawn, in the label strip widened by
        // axisGap on both sides.
        if (adapter.isEdgeLabeled()) {
            final Rect tempRect = new Rect(labelRect);
            tempRect.left = labelRect.left - style.axisGap;
            tempRect.right = labelRect.right + style.axisGap;
            textPainter.drawText(canvas, label[0], tempRect,
                    TextDrawer.Align.VERTICAL_CENTER, style.labelTextColor);
            textPainter.drawText(canvas, label[label.length - 1], tempRect,
                    TextDrawer.Align.BOTTOM_RIGHT, style.labelTextColor);
        } else {
            final Rect tempRect = new Rect(labelRect);
            // Each slot is groupStep wide and centered on its group. With groupWidth 90 and
            // groupStep 120, the first slot starts 15 px left of labelRect.left, and each
            // following slot moves right by groupStep.
            tempRect.left = labelRect.left + groupWidth / 2 - groupStep / 2;
            tempRect.right = tempRect.left + groupStep;

            for (String l : label) {
                textPainter.drawText(canvas, l, tempRect, TextDrawer.Align.BOTTOM_LEFT, style.labelTextColor);
                tempRect.offset(groupStep, 0);
            }
        }
    }

    /**
     * 绘制左右纵坐标文本
     */
    private void drawAxisLabels(Canvas canvas, Rect rect, String[] label) {
        if (label.length < 0) {
            return;
        }

        textPainter.setTextSize(style.textSize);
        // The first label is aligned to the top of the axis rect.
        textPainter.drawText(canvas, label[0], rect, TextDrawer.Align.TOP_RIGHT, style.labelTextColor);

        // The bottom is extended by half the text height before the last label is placed with
        // CENTER_LEFT alignment.
        rect.bottom = (int)(rect.bottom + textPainter.getHeight() / 2);
        if (label.length > 1) {
            textPainter.drawText(canvas, label[label.length - 1], rect,
                    TextDrawer.Align.CENTER_LEFT, style.labelTextColor);
        }

        if (label.length > 2) {
            // Middle labels are placed by shifting the rect up by step each time. With a rect 300
            // tall and 4 labels, step is 100.
            int step = rect.height() / (label.length - 1);
            for (int i = 1; i < label.length - 1; ++i) {
                rect.offset(0, -step);
                textPainter.drawText(canvas, label[i], rect,
                        TextDrawer.Align.TOP_RIGHT, style.labelTextColor);
            }
        }
    }

    /**
     * update 2 * axisRect, plotRect
     */
    private void updateLayout() {

        // Each early return keeps the previous layout, so layout needs a style, a measured width,
        // an adapter and non-null bottom labels.
        if (null == style) {
            return;
        }

        if (contentRect.width() == 0) {
            return;
        }

        HqMultiColumnAdapter adapter = getAdapter();
        if (null == adapter) {
            return;
        }

        final String[] bottomLabels = adapter.getBottomLabels();
        if (null == bottomLabels) {
            return;
        }
        final String[] leftLabels = adapter.getLeftLabels();
        final String[] rightLabels = adapter.getRightLabels();
        final int zeroIdx = adapter.getDivisionCount();

        // calculate left-axis scale
        float scale = -1;
        // A division count of 0 or 1 keeps the full plot height for positive values.
        if (zeroIdx <= 1) {
            scale = 1;
        }

        if (null != leftLabels && leftLabels.length > 0) {
            float maxWidth = 0.0f;
            for (String label : leftLabels) {
                float w = textPainter.measureWidth(label);
                if (w > maxWidth) {
                    maxWidth = w;
                }
            }

            // Axis width is the widest label plus axisTextPadding, measured at the current text
            // size.
            leftAxisRect.right = (int) maxWidth + style.axisTextPadding;

            if (zeroIdx > 0) {
                // Fraction of the height above zero. With 5 labels and a division count of 3, the
                // value is (5-3)/4 = 0.5, so the baseline sits halfway down.
                scale = ((float) (leftLabels.length - zeroIdx)) / (leftLabels.length - 1);
            }
        } else {
            leftAxisRect.right = 0;
        }

        // calculate right-axis scale
        if (null != rightLabels && rightLabels.length > 0) {
            float maxWidth = 0.0f;
            for (String label : rightLabels) {
                float w = textPainter.measureWidth(label);
                if (w > maxWidth) {
                    maxWidth = w;
                }
            }

            rightAxisRect.left = rightAxisRect.right - (int) maxWidth - style.axisTextPadding;

            // The right axis decides the scale only if the left axis has not.
            if (scale < 0 && zeroIdx > 0) {
                scale = ((float) (rightLabels.length - zeroIdx)) / (rightLabels.length - 1);
            }
        } else {
            rightAxisRect.left = contentRect.right;
        }

        // label rect
        labelRect.left = leftAxisRect.right + style.axisGap;
        labelRect.right = rightAxisRect.left - style.axisGap;

        // no axis decided the scale: use the full height
        if (scale < 0) {
            scale = 1f;
        }

        plotRect.left = labelRect.left;
        negativeRect.left = labelRect.left;
        plotRect.right = labelRect.right;
        negativeRect.right = labelRect.right;

        negativeRect.bottom = labelRect.top;
        // The baseline is placed at scale times labelRect.top, and the negative area fills the
        // rest down to the labels.
        plotRect.bottom = (int) (labelRect.top * scale);
        negativeRect.top = plotRect.bottom;

        // Group count comes from the number of bottom labels, not from getCount.
        final int total = bottomLabels.length;
        final int columnType = SeriesType.COLUMN;
        int peerCount = adapter.getSeriesCount();

        if (0 == peerCount) {
            peerCount = 1;
        }

        groupWidth = peerCount * style.columnWidth + (peerCount - 1) * style.columnGap;
        // Spreads the groups so the first starts at plotRect.left and the last ends at
        // plotRect.right. For width 600, groupWidth 90 and 4 items, this gives (600-90)/3 = 170.
        groupStep = total > 1 ? (plotRect.width() - groupWidth) / (total - 1) : 0;
    }

    @Override
    public final boolean isDrawnWithCache() {
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Rects are recomputed only when the bounds actually change.
        if (!changed) {
            return;
        }

        contentRect.left = getPaddingLeft();
        contentRect.top = getPaddingTop();
        contentRect.right = getWidth() - getPaddingRight();
        contentRect.bottom = getHeight() - getPaddingBottom();

        if (null == labelRect) {
            labelRect = new Rect();
        }
        labelRect.bottom = contentRect.bottom;
        // The label strip height is the text height plus labelMargin. Both axes run from the
        // content top down to this strip.
        labelRect.top = labelRect.bottom - (int)textPainter.getHeight() - style.labelMargin;

        if (null == leftAxisRect) {
            leftAxisRect = new Rect();
        }
        leftAxisRect.left = 0;
        leftAxisRect.top = contentRect.top;
        leftAxisRect.bottom = labelRect.top;

        if (null == rightAxisRect) {
            rightAxisRect = new Rect();
        }
        rightAxisRect.right = contentRect.right;
        rightAxisRect.top = contentRect.top;
        rightAxisRect.bottom = labelRect.top;

        if (null == plotRect) {
            plotRect = new Rect();
            plotRect.top = 0;
        }

        if (null == negativeRect) {
            negativeRect = new Rect();
        }

        // The vertical extents are now set; updateLayout fills in the horizontal ones and the
        // baseline split.
        updateLayout();
    }

    HqMultiColumnAdapter getAdapter() {
        // Returns null when the adapter is not a multi-column adapter, and callers then skip
        // drawing and layout.
        if (null == adapter || !(adapter instanceof HqMultiColumnAdapter)) {
            return null;
        }
        return (HqMultiColumnAdapter) adapter;
    }

    @Override
    public final void setConfig(ChartConfigurable config) {
        HqMultiColumnStyle style = (HqMultiColumnStyle) config;
        // A null config is ignored, and the previous style and paints stay as they were.
        if (null == style) {
            return;
        }

        this.style = style;
        textPainter.setTextSize(style.textSize);

        dashPaint.setStrokeWidth(style.lineWidth);
        linePaint.setStrokeWidth(style.lineWidth);

        axisPaint.setColor(style.borderColor);
        baselinePaint.setColor(style.borderColor);
        // The corner radius follows the column width, so the arcs fit inside one column.
        radius = style.columnWidth * 0.3f;
    }

    @Override
    public final void refresh() {
        super.refresh();
        // Labels and series counts may have changed with the data, so the axis widths, baseline
        // and spacing are recalculated.
        updateLayout();
    }
}

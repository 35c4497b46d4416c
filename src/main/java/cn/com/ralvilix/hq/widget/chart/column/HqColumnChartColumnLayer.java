/*
 * Draws one rounded-top column per item, standing on the bottom of chartRect, with height
 * proportional to the adapter's maximum value. onDraw walks the items left to right, moving by
 * columnStep even for null items, so each column stays at its index position. Each outline is
 * rebuilt into a single reused Path. Items with a value of zero or less are drawn as a short
 * dashed outline instead of a filled shape.
 */
package cn.com.ralvilix.hq.widget.chart.column;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 量柱显示层
 */
public class HqColumnChartColumnLayer extends HqColumnChartLayer {
    private Path columnPath = new Path();
    private Paint fillPaint = new Paint();
    private Paint strokePaint;

    public HqColumnChartColumnLayer(final Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 4px on and 4px off, used only for outlines of non-positive items.
        strokePaint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
    }

    @Override
    public final void setConfig(final ColumnStyle style) {
        super.setConfig(style);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        ColumnAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        int leftX = chartRect.left;
        for (int col = 0; col < adapter.getCount(); ++col) {
            ColumnItem item = adapter.getItem(col);
            if (item != null) {
                // The returned Path is the shared field, reset on each call, so it must be drawn
                // before the next item is built.
                Path columnPath = getColumnPath(leftX, item, adapter.maxValue);
                if (columnPath != null) {
                    strokePaint.setColor(item.color);
                    fillPaint.setColor(item.color);
                    // Both paints carry the item colour; the value alone picks dashed outline or
                    // fill.
                    canvas.drawPath(columnPath, item.value <= 0 ? strokePaint : fillPaint);
                }
            }
            leftX += columnStep;
        }
    }

    private Path getColumnPath(final int leftX, final ColumnItem item, float maxValue) {
        if (item == null || style == null) {
            return null;
        }
        // Positive values scale against the maximum: a 200px chart, value 50 and max 100 give
        // 100px. Non-positive values get a fixed stub of radius + 3 so they stay visible.
        float columnHeight = item.value <= 0 ? columnRadius + 3 : chartRect.height() * item.value / maxValue;
        // Keeps the height above the corner radius so the arcs fit inside the column.
        if (columnHeight < columnRadius + 1) {
            columnHeight = columnRadius + 1;
        }
        PointF ptLB = new PointF(leftX, chartRect.bottom);
        // The straight side edges stop one radius below the column top; the corner arcs rise the
        // remaining radius.
        PointF ptLT = new PointF(leftX, chartRect.bottom - columnHeight + columnRadius);

        PointF ptRT = new PointF(leftX + style.lineWidth, ptLT.y);
        PointF ptRB = new PointF(ptRT.x, ptLB.y);

        columnPath.reset();
        columnPath.moveTo(ptLB.x, ptLB.y);
        columnPath.lineTo(ptLT.x, ptLT.y);
        // A 2r square whose left edge is the column's left edge; sweeping 90° from 180° runs from
        // (leftX, ptLT.y) up to the top point r to the right.
        RectF rf = new RectF(ptLT.x, ptLT.y - columnRadius, ptLT.x + columnRadius * 2, ptLT.y + columnRadius);
        columnPath.arcTo(rf, 180, 90);//左上角
        columnPath.lineTo(ptRT.x - columnRadius, ptRT.y - columnRadius);//上线
        // Moves the square so its right edge sits on the column's right edge; the next arc runs
        // from the top down to (ptRT.x, ptRT.y).
        rf.offset(style.lineWidth - columnRadius * 2, 0);
        columnPath.arcTo(rf, -90, 90);//右上角
        columnPath.lineTo(ptRB.x, ptRB.y);
        columnPath.lineTo(ptLB.x, ptLB.y);
        return columnPath;
    }

    @Override
    public final boolean isDrawnWithCache() {
        return true;
    }
}

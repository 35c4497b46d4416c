/*
 * Draws a border line along the top of the label band, then each item's name under its column.
 * Labels are either upright in step-wide slots or rotated by labelTiltDegree, depending on
 * lineStyle. The slots begin half a step left of the first column's centre, so each label is
 * centred on its column. Layout values come from the shared base class.
 */
package cn.com.ralvilix.hq.widget.chart.column;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.ralvilix.widget.TextDrawer;

/**
 * 标签贴图层
 */
public class HqColumnChartLabelLayer extends HqColumnChartLayer {
    private Paint borderPaint = new Paint();

    public HqColumnChartLabelLayer(final Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
    }

    @Override
    public final void setConfig(final ColumnStyle style) {
        super.setConfig(style);
        // A null style leaves the border paint with its previous colour and width.
        if (style != null) {
            borderPaint.setColor(style.borderColor);
            borderPaint.setStrokeWidth(style.borderWidth);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (style == null) {
            return;
        }
        ColumnAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        canvas.drawLine(chartRect.left, labelRect.top, chartRect.right, labelRect.top, borderPaint);
        // Any lineStyle other than 0 or 1 draws only the border line.
        switch (style.lineStyle) {
            case 0:
                // Centres the slot on column 0: chartRect.left 10, lineWidth 20 and step 40 give
                // 10 + 10 − 20 = 0, a slot from 0 to 40 around centre 20.
                int firstLabelLeft = (int) (chartRect.left + style.lineWidth / 2f - columnStep / 2f);
                Rect rfLabel = new Rect(firstLabelLeft, labelRect.top, firstLabelLeft + columnStep, labelRect.bottom);
                for (int col = 0; col < adapter.getCount(); ++col) {
                    ColumnItem item = adapter.getItem(col);
                    if (item != null) {
                        textPainter.drawText(canvas, item.name, rfLabel, TextDrawer.Align.BOTTOM_LEFT, style.labelTextColor);
                    }
                    // Moves on even for null items so later labels stay under their own columns.
                    rfLabel.offset(columnStep, 0);
                }
                break;
            case 1:
                drawRotatedLabels(canvas, adapter);
                break;
        }
    }

    private void drawRotatedLabels(Canvas canvas, ColumnAdapter adapter) {
        final int PADDING_LEFT = 2;
        // This rectangle is in the translated canvas coordinates of one slot, inset 2px on each
        // side, and covers the full label band height.
        Rect rfLabel = new Rect(PADDING_LEFT, 0, columnStep - PADDING_LEFT, labelRect.height());
        int left = (int) (chartRect.left + style.lineWidth / 2f - columnStep / 2f);
        int top = labelRect.top;
        int centerX = columnStep / 2;
        int centerY = labelRect.height() / 2;
        for (int col = 0; col < adapter.getCount(); ++col) {
            ColumnItem item = adapter.getItem(col);
            if (item != null) {
                canvas.save();
                canvas.translate(left, top);
                // Rotates counter-clockwise about the slot centre, so tilted labels pivot under
                // their column.
                canvas.rotate(-style.labelTiltDegree, centerX, centerY);
                textPainter.drawText(canvas, item.name, rfLabel, TextDrawer.Align.BOTTOM_LEFT, style.labelTextColor);
                canvas.restore();
            }
            left += columnStep;
        }
    }

    @Override
    public final boolean isDrawnWithCache() {
        return true;
    }
}

/*
 * Draws one item's background in a row of adjacent items. setItemPosition turns the item index,
 * the selected index and the item count into flags, and draw picks both a color pair and a shape
 * from those flags. The selected item gets a full outline, rounded by cornerRadius at whichever
 * ends of the row it sits on. Every other item gets an outline with one side left open toward the
 * selected item, rounded only when it is the row's first or last item. Colors and stroke width
 * start at 0, so setFillColors and setStrokeStyle are needed before anything visible is painted.
 */
package cn.com.ralvilix.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**選中單元框
 */

public final class BorderDrawable extends Drawable {
    private int normalFill;
    private int selectedFill;
    private int selectedStroke;
    private int normalStroke;
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    /**
     * Corner radius in pixels; 0 makes every shape square. Each rounded corner is an arc in a box
     * of twice the radius, so 8 gives 16 by 16 boxes.
     */
    public int cornerRadius = 0;
    /**
     * Set together by setItemPosition. isSelected can hold alongside isFirst or isLast, while
     * hasPrevious and hasNext are set only when the item is not already the first or last.
     */
    private boolean isFirst = false;
    private boolean isLast = false;
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    private boolean isSelected = false;

    public BorderDrawable() {
        super();
        strokePaint.setAntiAlias( true );
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias( true );
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The selected fill comes first, then the normal fill.
     */
    public final void setFillColors(int selectedFill, int normalFill) {
        this.selectedFill = selectedFill;
        this.normalFill = normalFill;
    }

    /**
     * strokeWidth is in pixels; then come the selected and normal stroke colors. A width of 0
     * skips every stroke pass in draw.
     */
    public final void setStrokeStyle(int strokeWidth, int selectedStroke, int normalStroke) {
        this.strokePaint.setStrokeWidth(strokeWidth);
        this.selectedStroke = selectedStroke;
        this.normalStroke = normalStroke;
    }

    public final void setItemPosition(int line, int selected, int size) {
        // All flags are cleared first so a reused drawable keeps nothing from its former position.
        isSelected = isFirst = isLast = hasPrevious = hasNext = false;
        if (line == selected)
            isSelected = true;

        if (line == 0)
            isFirst = true;
        else if (line < selected)
            hasPrevious = true;

        if (line == size - 1)
            isLast = true;
        else if (line > selected && line < size)
            hasNext = true;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Selection alone picks the color pair; the shape is chosen further down.
        if (isSelected) {
            strokePaint.setColor( this.selectedStroke );
            fillPaint.setColor( this.selectedFill );
        } else {
            strokePaint.setColor( this.normalStroke );
            fillPaint.setColor( this.normalFill );
        }

        Rect bounds = getBounds();
        float linewidth = strokePaint.getStrokeWidth();
        float halfStroke = linewidth * 0.5f;
        RectF rect = new RectF();

        // Strokes are centred on the path, so insetting by half the width keeps the whole line
        // inside the bounds; a width of 4 insets each side by 2.
        rect.set( bounds.left + halfStroke, bounds.top + halfStroke,
                bounds.right - halfStroke, bounds.bottom - halfStroke );
        // A selected item is drawn as a full shape: all corners rounded when it is both first and
        // last, left corners only when first, right corners only when last, and a plain rectangle
        // in between.
        if (isSelected) {
            //item同時具有第一項和最後一項
            if (isFirst && isLast) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                if (linewidth > 0)
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
                return;
            } else if (isFirst) {
                //圓角直徑
                int diameter = cornerRadius * 2;

                // The path starts at the bottom-right corner, runs left along the bottom, turns
                // the lower-left arc from 90 to 180 degrees, goes up the left side, turns the
                // upper-left arc from 180 to 270, crosses the top and comes back down to the
                // start, leaving the right corners square.
                Path path = new Path();
                path.moveTo( rect.right, rect.bottom );
                // With a radius of 0 the arc boxes would be empty, so the same outline is traced
                // with straight lines.
                if (cornerRadius > 0) {
                    path.lineTo( rect.left + cornerRadius/*圓角弧線起始位置*/, rect.bottom );

                    //左下圓角
                    RectF arcRect = new RectF();
                    arcRect.set( rect.left, rect.bottom - diameter,  rect.left + diameter, rect.bottom );
                    path.arcTo( arcRect, 90, 90 );

                    path.lineTo( rect.left, rect.top + cornerRadius );

                    //左上圓角
                    arcRect = new RectF();
                    arcRect.set( rect.left, rect.top, rect.left + diameter, rect.top + diameter );
                    path.arcTo( arcRect, 180, 90 );

                    path.lineTo( rect.right, rect.top );
                    path.lineTo( rect.right, rect.bottom );
                } else {
                    path.lineTo(rect.left, rect.bottom);
                    path.lineTo(rect.left, rect.top);
                    path.lineTo(rect.right, rect.top);
                    path.lineTo(rect.right, rect.bottom);

                }
                canvas.drawPath( path, fillPaint );
                if (linewidth > 0) {
                    canvas.drawPath( path, strokePaint );
                }
                return;
            } else if (isLast) {//最後一項，右側圓角
                //圓角直徑
                int diameter = cornerRadius * 2;

                // The mirror of the first-item path: it starts top-left, runs right, turns the
                // upper-right arc from 270 to 360, goes down, turns the lower-right arc from 0 to
                // 90, then returns along the bottom and up the left side.
                Path path = new Path();
                path.moveTo( rect.left, rect.top );
                if (cornerRadius > 0) {
                    path.lineTo( rect.right - cornerRadius/*圓角弧線起始位置*/, rect.top );

                    //右上圓角
                    RectF arcRect = new RectF();
                    arcRect.set( rect.right - diameter, rect.top, rect.right, rect.top + diameter );
                    path.arcTo( arcRect, 270, 90 );

                    path.lineTo( rect.right, rect.bottom - cornerRadius );

                    //右下圓角
                    arcRect = new RectF();
                    arcRect.set( rect.right - diameter, rect.bottom - diameter, rect.right, rect.bottom );
                    path.arcTo( arcRect, 0, 90 );

                    path.lineTo( rect.left, rect.bottom );
                    path.lineTo( rect.left, rect.top );
                } else {
                    path.lineTo(rect.right, rect.top);
                    path.lineTo(rect.right, rect.bottom);
                    path.lineTo(rect.left, rect.bottom);
                    path.lineTo(rect.left, rect.top);
                }
                canvas.drawPath( path, fillPaint );
                if (linewidth > 0) {
                    canvas.drawPath( path, strokePaint );
                }
                return;
            } else {
                //中間項，繪制矩形
                canvas.drawRect( rect, fillPaint );
                if (linewidth > 0) {
                    canvas.drawRect( rect, strokePaint );
                }
                return;
            }
        }

        //繪制左边的背景
        if (isFirst) {
            // The left shapes are checked first, so an unselected item that is both first and
            // last, as in a row of one, gets only the left shape with rounded left corners.
            drawLeftShape(canvas, rect, true);
            return;
        } else if (hasPrevious) {
            drawLeftShape(canvas, rect, false);
            return;
        }

        //繪制右边的背景
        if (isLast) {
            // Reached only when neither left-side flag is set; with no flag set at all, e.g. a
            // line past size - 1 that is also past selected, nothing is drawn.
            drawRightShape(canvas, rect, true);
            return;
        } else if (hasNext) {
            drawRightShape(canvas, rect, false);
            return;
        }
    }

    /**
     * The path is left open on the right: the fill closes it implicitly, but the stroke covers
     * only the bottom, left and top edges. Its right ends sit halfStroke past the inset rect,
     * which puts them on the drawable's bounds; with width 4 they reach 2 pixels further right, so
     * the top and bottom lines run to the edge next to the neighbouring item.
     */
    private void drawLeftShape(Canvas canvas, RectF rect, boolean rounded) {
        //圓角直徑
        int diameter = cornerRadius * 2;
        //屬性linewidth
        float linewidth = strokePaint.getStrokeWidth();
        float halfStroke = linewidth * 0.5f;

        Path path = new Path();
        path.moveTo( rect.right + halfStroke, rect.bottom );
        // rounded false, or cornerRadius 0, gives square corners.
        if (cornerRadius > 0 && rounded) {
            path.lineTo( rect.left + cornerRadius/*圓角弧線起始位置*/, rect.bottom );

            //左下圓角
            RectF arcRect = new RectF();
            arcRect.set( rect.left, rect.bottom - diameter,  rect.left + diameter, rect.bottom );
            path.arcTo( arcRect, 90, 90 );

            path.lineTo( rect.left, rect.top + cornerRadius );

            //左上圓角
            arcRect = new RectF();
            arcRect.set( rect.left, rect.top, rect.left + diameter, rect.top + diameter );
            path.arcTo( arcRect, 180, 90 );

            path.lineTo( rect.right + halfStroke, rect.top );
        } else {
            path.lineTo(rect.left, rect.bottom);
            path.lineTo(rect.left, rect.top);
            path.lineTo(rect.right + halfStroke, rect.top);
        }
        canvas.drawPath( path, fillPaint );
        if (linewidth > 0) {
            canvas.drawPath( path, strokePaint );
        }
    }

    /**
     * The mirror of drawLeftShape: open on the left, with the top and bottom lines reaching
     * halfStroke past the inset rect to the left bound.
     */
    private void drawRightShape(Canvas canvas, RectF rect, boolean rounded) {
        //圓角直徑
        int diameter = cornerRadius * 2;
        //屬性linewidth
        float linewidth = strokePaint.getStrokeWidth();
        float halfStroke = linewidth * 0.5f;

        Path path = new Path();
        path.moveTo( rect.left - halfStroke, rect.top );
        if (cornerRadius > 0 && rounded) {
            path.lineTo( rect.right - cornerRadius/*圓角弧線起始位置*/, rect.top );

            //右上圓角
            RectF arcRect = new RectF();
            arcRect.set( rect.right - diameter, rect.top, rect.right, rect.top + diameter );
            path.arcTo( arcRect, 270, 90 );

            path.lineTo( rect.right, rect.bottom - cornerRadius );

            //右下圓角
            arcRect = new RectF();
            arcRect.set( rect.right - diameter, rect.bottom - diameter, rect.right, rect.bottom );
            path.arcTo( arcRect, 0, 90 );

            path.lineTo( rect.left - halfStroke, rect.bottom );
        } else {
            path.lineTo(rect.right, rect.top);
            path.lineTo(rect.right, rect.bottom);
            path.lineTo(rect.left - halfStroke, rect.bottom);
        }
        canvas.drawPath( path, fillPaint );
        if (linewidth > 0) {
            canvas.drawPath( path, strokePaint );
        }
    }



    /**
     * Alpha requests are ignored; the paints keep the full colors given by the setters.
     */
    @Override
    public final void setAlpha(int alpha) {

    }

    /**
     * Color filter requests are ignored as well.
     */
    @Override
    public final void setColorFilter(ColorFilter cf) {

    }

    @Override
    public final int getOpacity() {
        // Areas outside the rounded corners are left unpainted, so the drawable is not reported as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}

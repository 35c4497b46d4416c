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
    /**
     * Background for one cell in a row. The selected cell gets a closed outline. Cells before it
     * get a shape open on the right, and cells after it one open on the left, so a shared edge is
     * stroked once. The first and last cells round their outer corners when cornerRadius is above
     * 0.
     */
    private int normalFill;
    private int selectedFill;
    private int selectedStroke;
    private int normalStroke;
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    public int cornerRadius = 0;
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
     * s is the selected fill, d the normal fill.
     */
    public final void setFillColors(int s, int d) {
        this.selectedFill = s;
        this.normalFill = d;
    }

    /**
     * w is the stroke width in pixels; s and d are the selected and normal stroke colors. A width
     * of 0 skips every stroke pass in draw.
     */
    public final void setStrokeStyle(int w, int s, int d) {
        this.strokePaint.setStrokeWidth(w);
        this.selectedStroke = s;
        this.normalStroke = d;
    }

    public final void setItemPosition(int line, int selected, int size) {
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
        if (isSelected) {
            strokePaint.setColor( this.selectedStroke );
            fillPaint.setColor( this.selectedFill );
        } else {
            strokePaint.setColor( this.normalStroke );
            fillPaint.setColor( this.normalFill );
        }

        Rect r = getBounds();
        float linewidth = strokePaint.getStrokeWidth();
        // Insetting by half the stroke width keeps the stroke inside the bounds: width 2 on bounds
        // 0..100 gives 1..99.
        float hf = linewidth * 0.5f;
        RectF rect = new RectF();

        rect.set( r.left + hf, r.top + hf,
                r.right - hf, r.bottom - hf );
        // The selected cell is a closed outline. It is rounded all round when it is the only cell,
        // on the left when first, on the right when last, and otherwise a plain rectangle.
        if (isSelected) {
            //item同時具有第一項和最後一項
            if (isFirst && isLast) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                if (linewidth > 0)
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
                return;
            } else if (isFirst) {
                //圓角直徑
                int h2 = cornerRadius * 2;

                Path p0 = new Path();
                p0.moveTo( rect.right, rect.bottom );
                if (cornerRadius > 0) {
                    p0.lineTo( rect.left + cornerRadius/*圓角弧線起始位置*/, rect.bottom );

                    //左下圓角
                    RectF rectF = new RectF();
                    rectF.set( rect.left, rect.bottom - h2,  rect.left + h2, rect.bottom );
                    // Angles run clockwise from the positive x axis, so 90 to 180 traces the
                    // lower-left corner. The arc box is a square of side twice cornerRadius.
                    p0.arcTo( rectF, 90, 90 );

                    p0.lineTo( rect.left, rect.top + cornerRadius );

                    //左上圓角
                    rectF = new RectF();
                    rectF.set( rect.left, rect.top, rect.left + h2, rect.top + h2 );
                    p0.arcTo( rectF, 180, 90 );

                    p0.lineTo( rect.right, rect.top );
                    // The path ends where it started, so the stroke covers all four sides.
                    p0.lineTo( rect.right, rect.bottom );
                } else {
                    p0.lineTo(rect.left, rect.bottom);
                    p0.lineTo(rect.left, rect.top);
                    p0.lineTo(rect.right, rect.top);
                    p0.lineTo(rect.right, rect.bottom);

                }
                canvas.drawPath( p0, fillPaint );
                if (linewidth > 0) {
                    canvas.drawPath( p0, strokePaint );
                }
                return;
            } else if (isLast) {//最後一項，右側圓角
                //圓角直徑
                int h2 = cornerRadius * 2;

                Path p0 = new Path();
                p0.moveTo( rect.left, rect.top );
                if (cornerRadius > 0) {
                    p0.lineTo( rect.right - cornerRadius/*圓角弧線起始位置*/, rect.top );

                    //右上圓角
                    RectF rectF = new RectF();
                    rectF.set( rect.right - h2, rect.top, rect.right, rect.top + h2 );
                    // 270 to 360 traces the upper-right corner, and 0 to 90 the lower-right.
                    p0.arcTo( rectF, 270, 90 );

                    p0.lineTo( rect.right, rect.bottom - cornerRadius );

                    //右下圓角
                    rectF = new RectF();
                    rectF.set( rect.right - h2, rect.bottom - h2, rect.right, rect.bottom );
                    p0.arcTo( rectF, 0, 90 );

                    p0.lineTo( rect.left, rect.bottom );
                    p0.lineTo( rect.left, rect.top );
                } else {
                    p0.lineTo(rect.right, rect.top);
                    p0.lineTo(rect.right, rect.bottom);
                    p0.lineTo(rect.left, rect.bottom);
                    p0.lineTo(rect.left, rect.top);
                }
                canvas.drawPath( p0, fillPaint );
                if (linewidth > 0) {
                    canvas.drawPath( p0, strokePaint );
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
            // Unselected cells before the selection take a left shape, rounded only for the first
            // cell. Cells after it take a right shape, rounded only for the last.
            drawLeftShape(canvas, rect, true);
            return;
        } else if (hasPrevious) {
            drawLeftShape(canvas, rect, false);
            return;
        }

        //繪制右边的背景
        if (isLast) {
            drawRightShape(canvas, rect, true);
            return;
        } else if (hasNext) {
            drawRightShape(canvas, rect, false);
            return;
        }
    }

    private void drawLeftShape(Canvas canvas, RectF rect, boolean flag) {
        //圓角直徑
        int h2 = cornerRadius * 2;
        //屬性linewidth
        float linewidth = strokePaint.getStrokeWidth();
        float hf = linewidth * 0.5f;

        Path p0 = new Path();
        // Starts and ends on the right edge, pushed out half a stroke to the bounds, and is never
        // closed. The fill reaches the edge while the stroke leaves the right side undrawn.
        p0.moveTo( rect.right + hf, rect.bottom );
        // flag false, or cornerRadius 0, gives square corners.
        if (cornerRadius > 0 && flag) {
            p0.lineTo( rect.left + cornerRadius/*圓角弧線起始位置*/, rect.bottom );

            //左下圓角
            RectF rectF = new RectF();
            rectF.set( rect.left, rect.bottom - h2,  rect.left + h2, rect.bottom );
            p0.arcTo( rectF, 90, 90 );

            p0.lineTo( rect.left, rect.top + cornerRadius );

            //左上圓角
            rectF = new RectF();
            rectF.set( rect.left, rect.top, rect.left + h2, rect.top + h2 );
            p0.arcTo( rectF, 180, 90 );

            p0.lineTo( rect.right + hf, rect.top );
        } else {
            p0.lineTo(rect.left, rect.bottom);
            p0.lineTo(rect.left, rect.top);
            p0.lineTo(rect.right + hf, rect.top);
        }
        canvas.drawPath( p0, fillPaint );
        if (linewidth > 0) {
            canvas.drawPath( p0, strokePaint );
        }
    }

    private void drawRightShape(Canvas canvas, RectF rect, boolean flag) {
        //圓角直徑
        int h2 = cornerRadius * 2;
        //屬性linewidth
        float linewidth = strokePaint.getStrokeWidth();
        float hf = linewidth * 0.5f;

        Path p0 = new Path();
        // Mirror of drawLeftShape: open on the left and extended half a stroke left to the bounds
        // edge.
        p0.moveTo( rect.left - hf, rect.top );
        if (cornerRadius > 0 && flag) {
            p0.lineTo( rect.right - cornerRadius/*圓角弧線起始位置*/, rect.top );

            //右上圓角
            RectF rectF = new RectF();
            rectF.set( rect.right - h2, rect.top, rect.right, rect.top + h2 );
            p0.arcTo( rectF, 270, 90 );

            p0.lineTo( rect.right, rect.bottom - cornerRadius );

            //右下圓角
            rectF = new RectF();
            rectF.set( rect.right - h2, rect.bottom - h2, rect.right, rect.bottom );
            p0.arcTo( rectF, 0, 90 );

            p0.lineTo( rect.left - hf, rect.bottom );
        } else {
            p0.lineTo(rect.right, rect.top);
            p0.lineTo(rect.right, rect.bottom);
            p0.lineTo(rect.left - hf, rect.bottom);
        }
        canvas.drawPath( p0, fillPaint );
        if (linewidth > 0) {
            canvas.drawPath( p0, strokePaint );
        }
    }



    @Override
    public final void setAlpha(int alpha) {

    }

    @Override
    public final void setColorFilter(ColorFilter cf) {

    }

    @Override
    public final int getOpacity() {
        // Rounded corners and the fill colors can leave parts of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}

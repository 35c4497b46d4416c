/*
 * Base view with shared drawing helpers for the investment diagrams: rounded labels, one- and
 * two-line fitted text, hit testing over a list of rectangles and curved grey connectors between
 * points. mWidth is kept up to date from layout, while mHeight and insetX/insetY are left for
 * subclasses to set. The text and label helpers share one TextFitter and one fill Paint, so they
 * change that shared state on each call.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

public class AbsInvestmentView extends View {
    /**
     * Shared by drawText and the label helpers; each call sets its size and line mode again before
     * drawing, since the previous call may have changed them.
     */
    protected TextFitter textRenderer = new TextFitter();
    protected int mWidth;
    protected int mHeight;
    protected Paint mPaint;
    protected Paint strokePaint;
    protected Path connectorPath;
    /**
     * Padding applied inside each label's rounded background before its text is drawn; zero unless
     * a subclass sets it.
     */
    protected int insetX, insetY;

    public AbsInvestmentView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        connectorPath = new Path();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Width is refreshed only when the bounds change; mHeight is never set here and is
            // left to subclasses.
            mWidth = right - left;
        }
    }

    /**
     * Returns the index of the first rectangle containing the point, so overlapping rectangles
     * resolve to the earliest one; -1 means no hit or no list.
     */
    protected static int hitTest(List<Rect> rects, int x, int y) {
        if (rects == null) {
            return -1;
        }
        for (int i = 0; i < rects.size(); i++) {
            if (rects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    protected final void drawText(Canvas canvas, Rect rect, String s, float textSize, int textColor, boolean singleLine, int dir) {
        textRenderer.singleLine = singleLine;
        textRenderer.setTextSize(textSize);
        textRenderer.drawText(canvas, s, rect, dir, textColor);
    }

    protected final void drawLabel(Canvas canvas, Rect itemRect, String text, float textSize, int bgColor, int textColor, boolean singleLine, int dir) {
        mPaint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(itemRect), 10, 10, mPaint);
        // Insets the caller's Rect in place, so callers pass a copy when they need the original
        // bounds again.
        itemRect.inset(insetX, insetY);
        drawText(canvas, itemRect, text, textSize, textColor, singleLine, dir);
    }

    /**
     * Fills a rounded background, then stacks two single-line texts centred as a pair inside the
     * inset rect. It changes the caller's Rect (inset and top), so pass a copy.
     */
    protected final void drawTwoLineLabel(Canvas canvas, Rect itemRect, String text1, String text2, float textSize1, float textSize2, int bgColor, int textColor, int dir) {
        mPaint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(itemRect), 10, 10, mPaint);
        itemRect.inset(insetX, insetY);
        textRenderer.setTextSize(textSize1);
        textRenderer.singleLine = true;
        float text1Height = textRenderer.measureHeight(text1, itemRect.width());
        textRenderer.setTextSize(textSize2);
        float text2Height = textRenderer.measureHeight(text2, itemRect.width());
        // Moves the top so the combined block is centred: for an inset height of 100 with line
        // heights 30 and 20, the top moves down by 50 - 25 = 25.
        itemRect.top = (int)(itemRect.top + itemRect.height() / 2f - (text1Height + text2Height) / 2);
        textRenderer.setTextSize(textSize1);
        textRenderer.drawText(canvas, text1, itemRect, dir, textColor);
        // The second line starts right below the first, using the first line's measured height.
        itemRect.top = (int)(itemRect.top + text1Height);
        textRenderer.setTextSize(textSize2);
        textRenderer.drawText(canvas, text2, itemRect, dir, textColor);
    }

    protected final void drawConnector(Canvas canvas, Point start, Point end) {
        connectorPath.reset();

        // Control offset is the horizontal position of the control point relative to the start point
        int controlOffset = (end.x + start.x) / 2 - start.x;

        connectorPath.moveTo(start.x, start.y);
        strokePaint.setColor(Color.GRAY);
        if (start.y == end.y) {
            // straight line
            connectorPath.lineTo(end.x, end.y);
        } else if (start.y < end.y) {
            // When the vertical gap is smaller than twice the offset, two curves meet at the
            // vertical midpoint. From (100,50) to (200,90) with offset 50, the gap 40 is under
            // 100, so the bend passes through (150,70).
            if (end.y - start.y < controlOffset * 2) {
                connectorPath.quadTo(start.x + controlOffset, start.y, start.x + controlOffset, start.y + (end.y - start.y) / 2);
                connectorPath.quadTo(start.x + controlOffset, end.y, end.x, end.y);
            } else {
                // With room to spare, the path curves down by the offset, runs straight and curves
                // into the end. From (100,50) to (200,250) it curves to (150,100), runs to
                // (150,200), then curves to (200,250).
                connectorPath.quadTo(start.x + controlOffset, start.y, start.x + controlOffset, start.y + controlOffset);
                connectorPath.lineTo(start.x + controlOffset, end.y - controlOffset);
                connectorPath.quadTo(start.x + controlOffset, end.y, end.x, end.y);
            }
        } else {
            // Mirror of the downward case for an end above the start, with the signs of the
            // vertical steps reversed.
            if (start.y - end.y < controlOffset * 2) {
                connectorPath.quadTo(start.x + controlOffset, start.y, start.x + controlOffset, start.y - (start.y - end.y) / 2);
                connectorPath.quadTo(start.x + controlOffset, end.y, end.x, end.y);
            } else {
                connectorPath.quadTo(start.x + controlOffset, start.y, start.x + controlOffset, start.y - controlOffset);
                connectorPath.lineTo(start.x + controlOffset, end.y + controlOffset);
                connectorPath.quadTo(start.x + controlOffset, end.y, end.x, end.y);
            }
        }
        canvas.drawPath(connectorPath, strokePaint);
    }
}

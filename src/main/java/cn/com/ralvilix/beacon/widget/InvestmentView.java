/*
 * Lays out and draws two columns of items, each row joined by a connector line to one shared point
 * between the columns, and turns taps on rows into listener callbacks. Subclasses supply per-row
 * measuring and drawing, the connector's x position, row padding and a row limit for each column.
 * relayout runs when items are set, when onMeasure sees a new width and when onLayout reports a
 * change. It rebuilds leftRects and rightRects, sets mHeight to the taller column, centres the
 * shorter column and puts connectorPoint at mid-height. Layout, drawing and touch handling all
 * treat index maxCount - 1 as the "show all" slot when further items follow it.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class InvestmentView<Left, Right> extends AbsInvestmentView {
    protected List<Left> leftItems;
    protected List<Right> rightItems;
    /**
     * Row rects in view coordinates, matched by index to leftItems and rightItems. relayout
     * replaces them with new lists, and setItems sets them to null.
     */
    protected List<Rect> leftRects = new ArrayList<>(), rightRects = new ArrayList<>();
    /**
     * Shared end point of every connector line; its y is half of mHeight.
     */
    protected Point connectorPoint = new Point();
    protected OnItemClickListener<Left, Right> itemClickListener;

    public InvestmentView(Context context) {
        super(context);
    }

    public interface OnItemClickListener<Left, Right> {
        void onLeftItemClick(Left item);
        void onRightItemClick(Right item);
        void onLeftMoreClick(List<Left> left, List<Right> right);
        void onRightMoreClick(List<Left> left, List<Right> right);
    }

    public void setItemClickListener(OnItemClickListener<Left, Right> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns without changes until a width is known and both lists are set, so after setItems the
     * rects stay null until a later relayout succeeds.
     */
    private void relayout() {
        if (mWidth <= 0 || leftItems == null || rightItems == null) {
            return;
        }

        leftRects = new ArrayList<>();
        int leftHeight = layoutLeft(leftRects, leftItems, getLeftMaxCount());

        rightRects = new ArrayList<>();
        int rightHeight = layoutRight(rightRects, rightItems, getRightMaxCount());

        // The shorter column is shifted down by half the difference. With a left column of 280 and
        // a right one of 500, the left rects move down by 110. When the heights are equal, the
        // right column is shifted by 0.
        mHeight = Math.max(leftHeight, rightHeight);
        if (leftHeight < mHeight) {
            offsetRects(leftRects, (mHeight - leftHeight) / 2);
        } else {
            offsetRects(rightRects, (mHeight - rightHeight) / 2);
        }

        connectorPoint.y = mHeight / 2;
        connectorPoint.x = getConnectorX(mWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout again only when the bounds changed, since relayout measures every row.
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            relayout();
        }
    }

    private static void offsetRects(List<Rect> rects, int dy) {
        for (Rect rect : rects) {
            rect.offset(0, dy);
        }
    }

    /**
     * Stacks the measured rows with padding above each row and below the last. It returns the
     * total height, or 0 for a null or empty list. With padding 20 and rows of 60, 80 and 60, the
     * rows start at 20, 100 and 200, and the height is 280.
     */
    private int layoutLeft(List<Rect> rects, List<Left> items, int maxCount) {
        if (items == null || items.isEmpty()) {
            return 0;
        }

        int y = 0;
        boolean stop = false;
        for (int i = 0; i < items.size(); i++) {
            y += getItemPadding();

            Rect rect;
            // The last allowed slot becomes a "show all" entry when more items follow
            if (maxCount > 0 && i == maxCount - 1 && i != items.size() - 1) {
                rect = measureLeft(null, mWidth);
                stop = true;
            } else {
                rect = measureLeft(items.get(i), mWidth);
            }
            // Measured rects start at y = 0 and are shifted to the running position.
            rect.offset(0, y);
            rects.add(rect);

            y += rect.height();
            if (stop) {
                // The "show all" row is the last row laid out, so later items get no rect.
                break;
            }
        }
        y += getItemPadding();

        return y;
    }

    /**
     * Same stacking as layoutLeft, but measures with measureRight.
     */
    private int layoutRight(List<Rect> rects, List<Right> items, int maxCount) {
        if (items == null || items.isEmpty()) {
            return 0;
        }

        int y = 0;
        boolean stop = false;
        for (int i = 0; i < items.size(); i++) {
            y += getItemPadding();

            Rect rect;
            if (maxCount > 0 && i == maxCount - 1 && i != items.size() - 1) {
                rect = measureRight(null, mWidth);
                stop = true;
            } else {
                rect = measureRight(items.get(i), mWidth);
            }
            rect.offset(0, y);
            rects.add(rect);

            y += rect.height();
            if (stop) {
                break;
            }
        }
        y += getItemPadding();

        return y;
    }

    /**
     * The lists are stored as given, not copied. Clearing the rects and height makes onDraw draw
     * nothing until relayout succeeds, and requestLayout lets onMeasure report the new mHeight.
     */
    public final void setItems(List<Left> left, List<Right> right) {
        leftItems = left;
        rightItems = right;
        leftRects = null;
        rightRects = null;
        mHeight = 0;

        relayout();
        requestLayout();
        invalidate();
    }

    /**
     * Stores the width without a relayout. Because onMeasure only lays out again when the measured
     * width differs from mWidth, a matching width set here skips that relayout.
     */
    public void setWidthImpl(int newWidth) {
        this.mWidth = newWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (itemClickListener != null) {
            switch (ev.getAction()) {
                // DOWN is accepted so the view also receives the UP that completes the tap.
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_UP: {
                    // The left column is tested first; a negative index means the tap missed every
                    // left row.
                    int idx = hitTest(leftRects, (int) ev.getX(), (int) ev.getY());
                    if (idx >= 0) {
                        int maxCount = getLeftMaxCount();
                        // Same test as in layoutLeft, so tapping the "show all" row calls the more
                        // callback with both full lists.
                        if (maxCount > 0 && idx == maxCount - 1 && idx != leftItems.size() - 1) {
                            itemClickListener.onLeftMoreClick(leftItems, rightItems);
                        } else {
                            itemClickListener.onLeftItemClick(leftItems.get(idx));
                        }
                        return true;
                    }

                    idx = hitTest(rightRects, (int) ev.getX(), (int) ev.getY());
                    if (idx >= 0) {
                        int maxCount = getRightMaxCount();
                        if (maxCount > 0 && idx == maxCount - 1 && idx != rightItems.size() - 1) {
                            itemClickListener.onRightMoreClick(leftItems, rightItems);
                        } else {
                            itemClickListener.onRightItemClick(rightItems.get(idx));
                        }
                        return true;
                    }
                }
                break;
            }
        }

        // Taps that miss every row, other actions and views without a listener fall back to the
        // default handling.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each new width changes every measured row, so the layout is rebuilt before the height is
        // reported.
        if (mWidth != width) {
            mWidth = width;
            relayout();
        }

        // The height is forced to the laid-out mHeight, which is 0 before the first successful
        // relayout.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (leftItems == null || rightItems == null || leftRects == null || rightRects == null) {
            return;
        }

        int leftMaxCount = getLeftMaxCount();
        for (int i = 0; i < leftRects.size(); i++) {
            Rect rect = leftRects.get(i);
            if (leftMaxCount > 0 && i == leftMaxCount - 1 && i != leftItems.size() - 1) {
                // Rows are drawn on copies, so changes a subclass makes to the rect do not alter
                // the stored layout used for hit tests.
                drawLeft(canvas, new Rect(rect), null);
                // Each left connector runs from the middle of the row's right edge to the shared
                // point.
                drawConnector(canvas, new Point(rect.right, rect.centerY()), connectorPoint);
                break;
            } else {
                drawLeft(canvas, new Rect(rect), leftItems.get(i));
                drawConnector(canvas, new Point(rect.right, rect.centerY()), connectorPoint);
            }
        }

        int rightMaxCount = getRightMaxCount();
        for (int i = 0; i < rightRects.size(); i++) {
            Rect rect = rightRects.get(i);
            if (rightMaxCount > 0 && i == rightMaxCount - 1 && i != rightItems.size() - 1) {
                drawRight(canvas, new Rect(rect), null);
                // Right connectors run from the shared point to the middle of each row's left
                // edge.
                drawConnector(canvas, connectorPoint, new Point(rect.left, rect.centerY()));
                break;
            } else {
                drawRight(canvas, new Rect(rect), rightItems.get(i));
                drawConnector(canvas, connectorPoint, new Point(rect.left, rect.centerY()));
            }
        }
    }

    protected abstract Rect measureRight(Right item, int width);
    protected abstract void drawRight(Canvas canvas, Rect rect, Right item);
    protected abstract Rect measureLeft(Left item, int width);
    protected abstract void drawLeft(Canvas canvas, Rect rect, Left item);
    protected abstract int getConnectorX(int width);
    protected abstract int getLeftMaxCount();
    protected abstract int getRightMaxCount();
    protected abstract int getItemPadding();
}

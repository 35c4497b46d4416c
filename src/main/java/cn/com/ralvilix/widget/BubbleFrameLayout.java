/*
 * Fills its own background with a rounded rectangle plus a triangular arrow on the top or bottom
 * edge, both drawn with one paint colour. The constructor reads the colour, arrow height, corner
 * radius and arrow side from attributes. setArrowGravity pads the content by the arrow height on
 * that side, so children stay inside the bubble. onLayout records the view bounds in contentRect,
 * and onDraw splits them into bubbleRect and arrowRect whenever needsRecalc is set, then paints
 * both shapes.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.util.ThemeUtils;

/**
 * 有箭头的Container，能自绘背景色
 */

public class BubbleFrameLayout extends FrameLayout {
    // 箭头朝上
    private static final int ARROW_TOP = 1;
    // 箭头朝下
    private static final int ARROW_BOTTOM = 2;

    private Rect contentRect;
    private Rect bubbleRect;
    private Rect arrowRect;

    private int bubbleRadius;
    private int arrowHeight;
    /**
     * Set by layout, colour and gravity changes; onDraw rebuilds bubbleRect and arrowRect from
     * contentRect only while this is true.
     */
    private boolean needsRecalc = true;
    private Path arrowPath = new Path();
    private int arrowGravity = ARROW_BOTTOM;
    private Paint mPaint;

    public BubbleFrameLayout(Context context) {
        this(context, null);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.contentRect = new Rect();

        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.FILL);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BubbleFrameLayout);

        int bubbleColor = a.getColor(
                R.styleable.BubbleFrameLayout_bubbleBgColor,
                ThemeUtils.getAttrColor(context, R.attr.global_background_bg));
        this.mPaint.setColor(bubbleColor);

        // Attribute values are in pixels; 10 px is used for the arrow height and the corner radius
        // when the attribute is absent.
        this.arrowHeight = (int) a.getDimension(
                R.styleable.BubbleFrameLayout_arrowHeight, 10);
        this.setArrowGravity(a.getInt(
                R.styleable.BubbleFrameLayout_arrowGravity, ARROW_BOTTOM));

        float bubbleConnerRadius = a.getDimension(
                R.styleable.BubbleFrameLayout_bubbleBgRadius, 10);

        a.recycle();

        this.bubbleRadius = (int) bubbleConnerRadius;

        // FrameLayout skips onDraw by default; clearing this flag lets the bubble be painted.
        setWillNotDraw(false);
    }

    /**
     * 设置背景色，该类已经是FrameLayout的实现，在需要设置背景色时请调用该接口
     */
    public void setBgColor(int color) {
        this.mPaint.setColor(color);
        invalidateBubble();
    }

    /**
     * Only 1 (top) and 2 (bottom) change the padding. Any other value leaves the padding as it is,
     * and onDraw then paints the bubble over the whole view with an empty arrow path.
     */
    public void setArrowGravity(int gravity) {
        this.arrowGravity = gravity;
        switch (this.arrowGravity) {
            case ARROW_TOP:
                setPadding(0, this.arrowHeight, 0, 0);
                break;
            case ARROW_BOTTOM:
                setPadding(0, 0, 0, this.arrowHeight);
                break;
        }
        requestLayout();

        invalidateBubble();
    }

    private void invalidateBubble() {
        this.needsRecalc = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.needsRecalc) {
            this.needsRecalc = false;

            if (this.bubbleRect == null) {
                this.bubbleRect = new Rect();
            }
            if (this.arrowRect == null) {
                this.arrowRect = new Rect();
            }

            this.bubbleRect.set(this.contentRect);
            this.arrowRect.set(this.contentRect);

            // Example: a 200x100 view with ARROW_BOTTOM and arrowHeight 10 gives bubbleRect
            // (0,0,200,90) and arrowRect (0,90,200,100).
            switch (this.arrowGravity) {
                case ARROW_TOP:
                    this.bubbleRect.top += this.arrowHeight;
                    this.arrowRect.bottom = this.bubbleRect.top;
                    break;

                case ARROW_BOTTOM:
                    this.bubbleRect.bottom -= this.arrowHeight;
                    this.arrowRect.top = this.bubbleRect.bottom;
                    break;
            }
        }

        RectF bubbleRectFrame = new RectF(this.bubbleRect);
        canvas.drawRoundRect(bubbleRectFrame, this.bubbleRadius,
                this.bubbleRadius, this.mPaint);

        arrowPath.reset();
        // contentRect starts at x 0, so half its width is the horizontal centre. The base spans 2
        // * arrowHeight, so in the example above the triangle runs (90,90), (110,90), (100,100).
        int arrowCenterX = this.arrowRect.width() / 2;
        switch (this.arrowGravity) {
            case ARROW_TOP:
                arrowPath.moveTo(arrowCenterX - this.arrowHeight, this.arrowRect.bottom);
                arrowPath.lineTo(arrowCenterX + this.arrowHeight, this.arrowRect.bottom);
                arrowPath.lineTo(arrowCenterX, this.arrowRect.top);
                arrowPath.lineTo(arrowCenterX - this.arrowHeight, this.arrowRect.bottom);
                break;

            case ARROW_BOTTOM:
                arrowPath.moveTo(arrowCenterX - this.arrowHeight, this.arrowRect.top);
                arrowPath.lineTo(arrowCenterX + this.arrowHeight, this.arrowRect.top);
                arrowPath.lineTo(arrowCenterX, this.arrowRect.bottom);
                arrowPath.lineTo(arrowCenterX - this.arrowHeight, this.arrowRect.top);
                break;
        }

        canvas.drawPath(arrowPath, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are reread only when they changed, and needsRecalc makes the next onDraw split
        // them again.
        if (!changed) {
            return;
        }
        this.contentRect.left = 0;
        this.contentRect.top = 0;
        this.contentRect.right = this.getWidth();
        this.contentRect.bottom = this.getHeight();
        this.needsRecalc = true;
    }
}

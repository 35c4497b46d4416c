/*
 * Draws a horizontal bar split into filled segments whose widths follow their values, with rounded
 * outer ends and slanted joins between neighbours. addSegment and clear change the list and mark
 * it dirty. onLayout derives the drawing area, slant, end radius and minimum width from the view's
 * size. onDraw rebuilds every segment path only while dirty, then fills them all. Nothing is drawn
 * until a layout has given a non-zero inner width and height.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SegmentProgressView extends View {
    /**
     * Insertion order is also left-to-right drawing order.
     */
    private List<Segment> segments = new ArrayList<>();
    /**
     * Set by every change to segments, spacing, angle or size. Paths are rebuilt on the next draw
     * only while this flag is true.
     */
    private boolean dirty = false;
    private ProgressConfig config = new ProgressConfig();

    /**
     * Inner area inside the padding; segment coordinates are relative to its top-left corner.
     */
    private RectF bounds = new RectF();
    /**
     * Stays positive whenever a segment exists, because addSegment rejects values of zero or
     * below.
     */
    private float totalValue = 0f;

    public SegmentProgressView(Context context) {
        this(context, null);
    }

    public SegmentProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(int spacing) {
        config.spacing = spacing;
        markDirty();
    }

    public void setDegree(int degree) {
        config.degree = degree;
        if (bounds.height() != 0) {
            // Horizontal shift of a slanted edge over the full height. With height 20 at 60
            // degrees it is 20/1.732, about 11.55. At 90 degrees the tangent is huge, so the
            // result is clamped up to 1.
            config.slantOffset = bounds.height()/(float)Math.tan(config.degree*Math.PI/180);
            if (config.slantOffset < 1) {
                config.slantOffset = 1f;
            }
            if (config.minSegmentWidth < config.slantOffset + config.arcRadius) {
                config.minSegmentWidth = config.slantOffset + config.arcRadius;
            }
        }
        markDirty();
    }

    public final void addSegment(int color, float value) {
        // Ignoring zero and negative values keeps totalValue positive, so the width division in
        // onDraw is always defined.
        if (value <= 0) {
           return;
        }
        totalValue += value;
        Segment seg = new Segment();
        seg.value = value;
        seg.paint = new Paint();
        seg.paint.setStyle(Paint.Style.FILL);
        seg.paint.setAntiAlias(true);
        seg.paint.setColor(color);
        segments.add(seg);
        markDirty();
    }

    public final void clear() {
        segments.clear();
        totalValue = 0f;
        markDirty();
    }

    private void markDirty() {
        dirty = true;
        // invalidate schedules onDraw, where the dirty flag triggers the geometry rebuild.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // bounds is filled in only by onLayout, so a draw before the first real layout does
        // nothing.
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        if (dirty) {
            // The gaps are taken off first: width 200, spacing 6 and three segments leave 188 to
            // share.
            float totalWidth = bounds.width() - config.spacing*(segments.size() - 1);
            float left = 0;
            float right = 0;
            float remainingWidth = totalWidth;
            for (int i = 0; i < segments.size(); i++) {
                Segment seg = segments.get(i);
                seg.bounds.top = 0;
                seg.bounds.bottom = bounds.height();
                seg.bounds.left = left;

                float segWidth = totalWidth*seg.value/totalValue;
                // With 188 to share, a minimum of 17.55 and values 1, 1 and 98, the first two
                // segments are raised to 17.55 each. The third's share of 184.24 is more than the
                // 152.9 left, so the next branch cuts it.
                if (segWidth < config.minSegmentWidth) {
                    segWidth = config.minSegmentWidth;
                } else if (remainingWidth - segWidth < config.minSegmentWidth*(segments.size() - i - 1)) {
                    // Shrinks the segment so every segment still to come can get the minimum
                    // width. In the example above, the last segment becomes 152.9 and the bar fits
                    // exactly.
                    segWidth = remainingWidth - config.minSegmentWidth*(segments.size() - i - 1);
                    if (segWidth < config.minSegmentWidth) {
                        segWidth = config.minSegmentWidth;
                    }
                }

                right = seg.bounds.left + segWidth;
                seg.bounds.right = right;

                remainingWidth -= segWidth;
                // The next segment starts one spacing gap after this one's right edge.
                left += segWidth + config.spacing;

                boolean isFirstSeg = i == 0;
                boolean isLastSeg = i == segments.size() - 1;
                // An existing path is reset and reused rather than allocated again.
                if (seg.path == null) {
                    seg.path = new Path();
                } else {
                    seg.path.reset();
                }
                float wid = seg.bounds.width();
                float hei = seg.bounds.height();

                PointF leftBottom = new PointF(); //左下点
                PointF leftTop = new PointF();    //左上点
                PointF rightTop = new PointF();   //右上点
                PointF rightBottom = new PointF();//右下点

                // 左边部分
                if (isFirstSeg) {
                    // The first segment gets a rounded left end. Starting at the bottom, quarter
                    // arcs in the bottom-left and top-left corner circles turn through the left
                    // edge and end arcRadius in from the left at the top. The first segment always
                    // starts at x = 0, so the arcs use 0 directly.
                    leftTop.x = seg.bounds.left + config.arcRadius;
                    leftTop.y = 0;
                    leftBottom.x = leftTop.x;
                    leftBottom.y = hei;
                    seg.path.moveTo(leftBottom.x, leftBottom.y);

                    RectF rectF = new RectF(0, hei - 2*config.arcRadius, 2*config.arcRadius, hei);
                    seg.path.arcTo(rectF, 90f, 90f);
                    seg.path.lineTo(0, config.arcRadius);
                    rectF.top = 0;
                    rectF.bottom = 2*config.arcRadius;
                    seg.path.arcTo(rectF, 180f, 90f);
                } else {
                    // Inner left edge slants: the bottom corner sits at the segment's left, the
                    // top corner slantOffset further right.
                    leftTop.x = seg.bounds.left + config.slantOffset;
                    leftTop.y = 0;
                    leftBottom.x = seg.bounds.left;
                    leftBottom.y = hei;

                    seg.path.moveTo(leftBottom.x, leftBottom.y);
                    seg.path.lineTo(leftTop.x, leftTop.y);
                }

                // 右边部分
                if (isLastSeg) {
                    // The last segment runs its top edge, rounds the right end with two quarter
                    // arcs back down to the bottom, then returns along the bottom. A single
                    // segment is both first and last, so it is rounded at both ends.
                    rightTop.x = seg.bounds.left + wid -config.arcRadius;
                    rightTop.y = 0;
                    rightBottom.x = rightTop.x;
                    rightBottom.y = hei;

                    seg.path.lineTo(rightTop.x, rightTop.y);

                    RectF rectF = new RectF(rightTop.x - config.arcRadius, 0, rightTop.x + config.arcRadius, 2*config.arcRadius);
                    seg.path.arcTo(rectF, -90f, 90f);
                    rectF.top = hei - 2*config.arcRadius;
                    rectF.bottom = hei;
                    seg.path.arcTo(rectF, 0f, 90f);
                    seg.path.lineTo(leftBottom.x, leftBottom.y);
                } else {
                    // The top-right corner lies slantOffset past the segment's right edge,
                    // parallel to the next segment's left edge, so neighbours keep a gap of
                    // exactly spacing from top to bottom.
                    rightTop.x = seg.bounds.left + wid + config.slantOffset;
                    rightTop.y = 0;
                    rightBottom.x = seg.bounds.left + wid;
                    rightBottom.y = hei;
                    seg.path.lineTo(rightTop.x, rightTop.y);
                    seg.path.lineTo(rightBottom.x, rightBottom.y);
                    seg.path.lineTo(leftBottom.x, leftBottom.y);
                }
            }
            dirty = false;
        }

        canvas.save();
        // Segment geometry is relative to the padded area, so the canvas is shifted by the padding
        // before drawing.
        canvas.translate(bounds.left, bounds.top);
        for (Segment seg : segments) {
            // Paths are created only by the rebuild above, and any segment still without one is
            // skipped.
            boolean invalid = seg.path == null || seg.paint == null;
            if (!invalid) {
                canvas.drawPath(seg.path, seg.paint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is false when size and position stay the same, so the derived figures are
        // recomputed only after a real change.
        if (changed && getWidth() != 0) {
            bounds.left = getPaddingLeft();
            bounds.right = getWidth() - getPaddingRight();
            bounds.top = getPaddingTop();
            bounds.bottom = getHeight() - getPaddingBottom();

            if (bounds.height() != 0) {
                float hei = bounds.height();
                config.slantOffset = hei/(float)Math.tan(config.degree*Math.PI/180);
                if (config.slantOffset < 1) {
                    config.slantOffset = 1f;
                }
                // With radius 0.3 and height 20, the ends use a radius of 6, and minSegmentWidth
                // becomes max(10, 11.55 + 6) = 17.55. That minimum only ever grows; a smaller
                // height or angle never lowers it.
                config.arcRadius = hei*config.radius;
                if (config.arcRadius < 1f) {
                    config.arcRadius = 1f;
                }
                if (config.minSegmentWidth < config.slantOffset + config.arcRadius) {
                    config.minSegmentWidth = config.slantOffset + config.arcRadius;
                }
            }
            markDirty();
        }
    }

    /**
     * value sets the width share and paint holds the color; bounds and path are rewritten on each
     * dirty draw.
     */
    final class Segment {
        Path path;
        Paint paint;
        float value;
        RectF bounds = new RectF();
    }

    /**
     * spacing is the gap in pixels between segments, and degree is the slant of the inner edges.
     * slantOffset and arcRadius are derived from the height in onLayout.
     */
    final class ProgressConfig {
        int spacing = 6;
        int degree = 60;
        float radius = 0.3f;                       // 半径与高度比例，弧形区域绘制的半径
        float slantOffset = 0f;              // 倾斜角区域绘制
        float arcRadius = 0f;                        // 两头绘制为弧形
        float minSegmentWidth = 10f;
    }
}

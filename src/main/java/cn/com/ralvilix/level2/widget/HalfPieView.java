/*
 * Draws two half-disc charts back to back, splitting each half into sectors sized in proportion to
 * each Spacing's size and coloured with its style. Canvas angles run clockwise from the positive x
 * axis with y pointing down. So positiveItems, starting at 90, fill the left half, and
 * negativeItems, starting at -90, fill the right half. onLayout computes the centre, the outer
 * radius and both bounding rects, and setInnerRadius turns the wedges into ring segments. A list
 * with no non-zero size draws one plain half in a theme-dependent colour.
 */
package cn.com.ralvilix.level2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.widget.Spacing;

import java.util.List;

public class HalfPieView extends View {
    /**
     * Read on every draw; changes to either list appear only at the next redraw.
     */
    public List<Spacing> positiveItems; 
    public List<Spacing> negativeItems;

    private Paint mPaint;
    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();
    private int outerRadius = 0;
    private int innerRadius = 0;
    /**
     * Inner radius as a fraction of the outer one; 0 draws full wedges from the centre.
     */
    private float innerRadiusRatio = 0f;
    private Point center = new Point();

    public HalfPieView(Context context) {
        super(context);
    }

    public HalfPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HalfPieView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Ratios outside [0, 1) are ignored. Before the first layout, outerRadius is 0, so only the
     * ratio is stored and onLayout applies it later. For example, an outer radius of 100 with
     * ratio 0.6 gives an inner radius of 60.
     */
    public void setInnerRadius(float ratio) {
        if (ratio >= 1 || ratio < 0) {
            return;
        }
        innerRadiusRatio = ratio;
        if (outerRadius != 0) {
            innerRadius = (int) (outerRadius * innerRadiusRatio);
            innerRect.set(center.x - innerRadius, center.y - innerRadius, center.x + innerRadius, center.y + innerRadius);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean hasChanged, int left, int top, int right, int bottom) {
        super.onLayout(hasChanged, left, top, right, bottom);

        Rect rect = new Rect();
        rect.left = getPaddingLeft();
        rect.right = getWidth() - getPaddingRight();
        rect.top = getPaddingTop();
        rect.bottom = getHeight() - getPaddingBottom();
        int width = rect.width();
        int height = rect.height();
        // Half the smaller padded side, so the whole circle fits. For example, 300x200 content
        // gives radius 100.
        outerRadius = (width > height) ? height / 2 : width / 2;
        center.x = rect.centerX();
        center.y = rect.centerY();
        // 外切矩形
        outerRect.set(center.x - outerRadius, center.y - outerRadius, center.x + outerRadius, center.y + outerRadius);
        // 内切矩形
        innerRadius = (int) (outerRadius * innerRadiusRatio);
        innerRect.set(center.x - innerRadius, center.y - innerRadius, center.x + innerRadius, center.y + innerRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Starting at 90 and sweeping 180 clockwise covers the left half; starting at -90 covers
        // the right half.
        drawSegments(canvas, 90, positiveItems);
        drawSegments(canvas, -90, negativeItems);
    }

    private void drawSegments(Canvas canvas, float startAngle, List<Spacing> spacings) {
        float leftAngle = 180;
        float sweepAngle;
        // A list whose sizes are all zero is treated the same as an empty one.
        boolean empty = (spacings == null || spacings.size() == 0);
        if (!empty) {
            boolean hasValue = false;
            for (int i = 0; i < spacings.size(); i++) {
                if (spacings.get(i).size != 0) {
                    hasValue = true;
                    break;
                }
            }
            empty = !hasValue;
        }
        if (empty) {
            // Theme mode 0 takes the colour from the theme's background attribute; every other
            // mode uses the fixed black_halfpie colour.
            if (AppSettings.getThemeMode() == 0) {
                drawSector(canvas, ThemeUtils.getThemeColor(getContext(), R.attr.global_background_bg), startAngle, startAngle + 180);
            } else {
                drawSector(canvas, getResources().getColor(R.color.black_halfpie), startAngle, startAngle + 180);
            }
        } else {
            float count = 0; // count 代表除去已经画过的扇形后，总共剩余的数量
            for (int i = 0; i < spacings.size(); i++) {
                Spacing item = spacings.get(i);
                // Only positive sizes count toward the total.
                if (item.size > 0) {
                    count += item.size;
                }
            }
            // Each sector takes its share of the remaining angle and remaining total, so the last
            // sector always closes the half exactly. Example with sizes 1, 2 and 3 (total 6):
            // 1/6*180 = 30 leaves 150 and 5; 2/5*150 = 60 leaves 90 and 3; 3/3*90 = 90.
            for (int i = 0; i < spacings.size(); i++) {
                Spacing item = spacings.get(i);
                if (item == null || item.size == 0) {
                    continue;
                }
                // 满足未画的扇形所占比重关系
                sweepAngle = (item.size / count) * leftAngle;
                // 剩下的未画扇形角度
                leftAngle -= sweepAngle;
                // 同理
                count -= item.size;
                drawSector(canvas, item.style, startAngle, startAngle + sweepAngle);
                // 下一个扇形的起始角度
                startAngle += sweepAngle;
            }
        }
    }

    /**
     * Angles are in degrees: arcTo uses them directly, and the straight edges convert them to
     * radians. Without an inner radius the path is a wedge from the centre. Otherwise it is a ring
     * segment: inner start to outer start, the outer arc forward, a line to the inner end, then
     * the inner arc back.
     */
    private void drawSector(Canvas canvas, int color, float startAngle, float endAngle) {
        float innerStart = (float) Math.toRadians(startAngle);
        float innerEnd = (float) Math.toRadians(endAngle);

        mPaint.setColor(color);
        Path path = new Path();
        if (innerRadius == 0) {
            path.moveTo(center.x, center.y);
            path.lineTo(center.x + outerRadius * (float) Math.cos(innerStart),
                    center.y + outerRadius * (float) Math.sin(innerStart));
            path.arcTo(outerRect, startAngle, endAngle - startAngle);
            path.lineTo(center.x, center.y);
            path.close();
        } else {
            path.moveTo(center.x + innerRadius * (float) Math.cos(innerStart),
					center.y + innerRadius * (float) Math.sin(innerStart));
			path.lineTo(center.x + outerRadius * (float) Math.cos(innerStart),
					center.y + outerRadius * (float) Math.sin(innerStart));
			path.arcTo(outerRect, startAngle, endAngle - startAngle);
			path.lineTo(center.x + innerRadius * (float) Math.cos(innerEnd),
					center.y + innerRadius * (float) Math.sin(innerEnd));
			// The negative sweep traces the inner arc in reverse, back to the starting point of
			// the path.
			path.arcTo(innerRect, endAngle, startAngle - endAngle);
			path.close();
        }
        canvas.drawPath(path, mPaint);
    }
}

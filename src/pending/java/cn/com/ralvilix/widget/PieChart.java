/*
 * A pie chart view that draws one slice per adapter entry, clockwise from 12 o'clock, each
 * sweeping ratio*360 degrees; ratios summing to 1 fill the circle. Slices larger than one eighth
 * are labelled with their percentage. A tap maps its angle onto the running sum of ratios, toggles
 * that slice's selection, notifies the listener and redraws. The selected slice is drawn pushed
 * outward along its middle angle, with a white border. Before setAdapter, sliceCount is 0, so
 * nothing is drawn or hit.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PieChart extends View {

    public static interface OnSliceSelectedListener {
        public void onSliceSelected(final int index);
    }

    private PieChartAdapter adapter;

    private Paint textPaint;// 绘制文字的paint
    private Paint slicePaint;// 绘制扇形的paint
    private Paint borderPaint;// 绘制选中状态时的边界的paint

    private float radius;// 半径
    private float center;// 中心点的位置

    private OnSliceSelectedListener selectedListener = null;
    private int sliceCount = 0;
    private float selectOffset = 0;
    private int selectedIndex = -1;

    private RectF pieBounds = null;// 绘制扇形的空间范围

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        final float density = context.getResources().getDisplayMetrics().density;
        // selectOffset serves both as the pop-out distance and as the margin around the pie, so a
        // shifted slice stays inside the view.
        selectOffset = 8 * density;
        textPaint = new Paint();
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        slicePaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
    }

    // 产生若干个颜色值，用于扇形的填充
    public static int[] generateColors(int count) {
        final int[] colorSet = new int[count];
        float[] hsv = new float[] { 0, 0.5f, 0.95f };
        for (int i = 0; i < count; i++) {
            hsv[0] = 360f * i / count;
            colorSet[i] = Color.HSVToColor(hsv);
        }
        return colorSet;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startAngle = -90;
        for (int i = 0; i < sliceCount; i++) {
            final PieChartAdapter.PieChartSlice slice = adapter.getSlice(i);

            final float sweepAngle = slice.ratio * 360;

            // The slice's middle angle, normalised to 0..360, sets the direction for both the
            // pop-out and the label. A start of -90 with a sweep of 90 gives -45, which becomes
            // 315°, pointing up and to the right.
            final double radian = Math.toRadians((startAngle + sweepAngle / 2 + 360) % 360);
            final float cosa = (float) Math.cos(radian);
            final float sina = (float) Math.sin(radian);

            if (selectedIndex == i) {
                // The translation covers this slice's arc, label and border, and the matching
                // restore below undoes it.
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.translate(selectOffset * cosa, selectOffset * sina);
            }
            slicePaint.setColor(slice.color);
            canvas.drawArc(pieBounds, startAngle, sweepAngle, true, slicePaint);

            if (slice.ratio > 1f / 8) {
                final String percentage = String.format("%.2f%%", slice.ratio * 100);
                // The label sits at 3/5 of the radius along the middle angle; center equals the
                // middle of pieBounds, so it lands inside the slice.
                final float textR = (radius) * 3 / 5;
                final float textX = center + textR * cosa;
                final float textY = center + textR * sina;
                canvas.drawText(percentage, textX, textY, textPaint);
            }

            if (selectedIndex == i) {
                canvas.drawArc(pieBounds, startAngle, sweepAngle, true, borderPaint);
                canvas.restore();
            }

            startAngle += sweepAngle;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // The side is the smaller of width and height, and the radius leaves selectOffset of room.
        // At density 2 a side of 200 gives center 100, offset 16, radius 84 and bounds 16..184.
        int s = (w > h) ? h : w;
        center = s / 2.0f;
        radius = center - selectOffset;
        // The bounds object is built on the first measure only and reset on every measure.
        if (pieBounds == null) {
            pieBounds = new RectF();
        }
        pieBounds.set(selectOffset, selectOffset, selectOffset + radius * 2, selectOffset + radius * 2);
        this.setMeasuredDimension(s, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 触点的角度，从12点方向顺时针计算，换算为整圆的比例
        final double radian = Math.atan2(ev.getY() - center, ev.getX() - center);
        // The atan2 angle in degrees (0 at 3 o'clock, clockwise in screen coordinates) is shifted
        // by 90 and turned into a fraction of a full turn. A touch straight below center gives
        // 90+90 = 180, which is 0.5.
        final float angle = ((float) (radian / (2 * Math.PI) * 360) + 360 - (-90)) % 360 / 360f;

        float r = 0f;
        // The first slice whose cumulative ratio exceeds the angle is hit, and tapping the
        // selected slice again clears the selection to -1. Only the angle is used, so a touch
        // outside the circle also picks a slice. If the ratios sum to less than 1, a touch past
        // their total changes nothing.
        for (int i = 0; i < sliceCount; i++) {
            r += adapter.getSlice(i).ratio;
            if (r > angle) {
                if (selectedIndex == i) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = i;
                }
                break;
            }
        }
        // The listener receives -1 after a deselect.
        if (selectedListener != null) {
            selectedListener.onSliceSelected(selectedIndex);
        }
        invalidate();

        return super.onTouchEvent(ev);
    }

    public void setAdapter(PieChartAdapter adapter) {
        this.adapter = adapter;
        sliceCount = adapter.getCount();
        invalidate();
    }

    public void setOnSelectedListener(OnSliceSelectedListener listener) {
        selectedListener = listener;
    }

}

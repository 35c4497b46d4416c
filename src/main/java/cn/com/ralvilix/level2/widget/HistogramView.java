/*
 * Draws a bar chart with one slot per label across the width and a horizontal axis at mid-height.
 * All bars are scaled to the largest absolute value. Non-negative values rise above the axis in
 * the red theme colour; negative values fall below it in green. Each bar's formatted value is
 * drawn on the opposite side of the axis, shrunk to fit its slot, and the labels run along the
 * bottom. Callers assign labels and values directly, and nothing is drawn until values has data.
 */
package cn.com.ralvilix.level2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.store.Amount;

public class HistogramView extends View {
    public String[] labels;
    /**
     * values[i] is drawn in the slot of labels[i]; slot width comes from labels.length.
     */
    public double[] values;

    private int width;
    private Paint labelPaint;
    private Paint axisPaint;
    private Paint barPaint;
    private int barSlot;
    private int height;
    private float textOffset;

    public HistogramView(Context context) {
        super(context);
        init();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        axisPaint = new Paint();
        labelPaint = new Paint();
        axisPaint.setStrokeWidth(1f);
        axisPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary));
        // 横轴字体
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(28f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_text_color_primary));
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // ascent is negative, so this is half the text height above the baseline. Adding it to a y
        // value places the glyphs roughly centred on that y.
        textOffset = -fm.ascent / 2;

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthSpec);
        int widthSpecSize = MeasureSpec.getSize(widthSpec);
        int heightSpecMode = MeasureSpec.getMode(heightSpec);
        int heightSpecSize = MeasureSpec.getSize(heightSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            width = widthSpecSize;
        } else {
            width = 0;
        }

        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            height = (int) ThemeUtils.toPixels(getContext(), 100f);
        } else {
            height = heightSpecSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!HistogramView.hasData(values)) {
            return;
        }
        // Re-reads the laid-out size, which may differ from what onMeasure stored.
        width = getWidth();
        height = getHeight();
        // Integer division: for example, 1000 px and 3 labels give 333 px slots, leaving 1 px
        // unused on the right.
        barSlot = width / labels.length;
        // 横轴
        canvas.drawLine(0, height / 2, width + 10, height / 2, axisPaint);
        // 纵轴
        canvas.drawLine(0, height - 30, 0, 30, axisPaint);

        for (int i = 1; i < labels.length + 1; i++) {
            // A tick marks the right edge of each slot. The label is centred in the slot at
            // barSlot*i - barSlot/2, with its baseline 5 px above the bottom.
            canvas.drawLine(barSlot * i, height / 2, barSlot * i, height / 2 + 10, axisPaint);
            canvas.drawText(labels[i - 1], barSlot * i - barSlot / 2, height - 5, labelPaint);
        }
        double maxAbsValue = HistogramView.maxAbs(values);
        // Skipping bars when every value is zero avoids dividing by zero below.
        if (maxAbsValue != 0) {
            for (int i = 1; i < values.length + 1; i++) {
                // Lies in [-1, 1]. Bar length is relativeHeight*(height/2 - 30), so the largest
                // bar stops 30 px short of the edge. For example, with height 200, a value of 50
                // against a max of 100 draws 0.5*70 = 35 px.
                float relativeHeight = (float) (values[i - 1] / maxAbsValue);
                float textY;
                RectF rect = new RectF();
                // The bar is half a slot wide, centred in its slot, from centre - slot/4 to centre
                // + slot/4.
                rect.left = barSlot * i - barSlot / 2 - barSlot / 4;
                rect.right = barSlot * i - barSlot / 2 + barSlot / 4;
                if (relativeHeight >= 0) {
                    // The value text sits 25 px on the far side of the axis from its bar, so it
                    // does not overlap the bar.
                    textY = height / 2 + 25 + textOffset;
                    rect.top = height / 2 - relativeHeight * (height / 2 - 30);
                    rect.bottom = height / 2;
                    barPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_stock_color_zd_red));
                } else {
                    textY = height / 2 - 25 + textOffset;
                    rect.top = height / 2;
                    rect.bottom = height / 2 - relativeHeight * (height / 2 - 30);
                    barPaint.setColor(ThemeUtils.getThemeColor(getContext(), R.attr.global_stock_color_zd_green));
                }
                String label = " " + Amount.format(values[i - 1], 2) + " "; // 加空格，文字与竖轴之间才有间距
                fitTextSize(label, 28f); // 文字过长改变字体大小
                canvas.drawText(label, barSlot * i - barSlot / 2, textY, labelPaint);
                canvas.drawRoundRect(rect, 2f, 2f, barPaint);
            }
        }
    }

    /**
     * 当文字长度长于每格宽度时，重设文字大小
     */
    private void fitTextSize(String text, float size) {
        // Shrinks the text in 2 px steps from the given size until it fits one slot. The size
        // never goes below 10 px, so at that size long text can still be wider than its slot. For
        // example, 28 too wide becomes 26, then 24, and so on. If even 10 is too wide, the loop
        // exits at 8 and the size is set back to 10.
        while (size >= 10f) {
			labelPaint.setTextSize(size);
            float width = labelPaint.measureText(text, 0, text.length());
            if (width > barSlot) {
				size -= 2;
			} else {
				break;
			}
        }
        if (size < 10f) {
            labelPaint.setTextSize(10f);
        }
    }

    /**
     * 获取最大绝对值
     */
    private static double maxAbs(double[] items) {
        // Returns 0 for an empty array or an array of all zeros, which onDraw uses to skip the
        // bars.
        double absValue = 0;
        for (double d : items) {
			if (Math.abs(d) > absValue) {
				absValue = Math.abs(d);
			}
		}
        return absValue;
    }

    public static boolean hasData(double[] data) {
        // False for both null and zero-length arrays.
        return !(data == null || data.length == 0);
    }
}

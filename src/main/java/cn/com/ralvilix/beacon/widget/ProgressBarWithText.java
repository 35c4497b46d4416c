/*
 * A ProgressBar that paints a percentage label at the end of its filled part. setProgressWithText
 * stores the label and sets the progress. onDraw draws the bar, then places the label inside the
 * filled part in white when it fits, or just past it in the theme's primary text colour otherwise.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.util.ThemeUtils;

import java.text.DecimalFormat;

public class ProgressBarWithText extends ProgressBar {

    private Paint mPaint;
    private String progressText;

    public ProgressBarWithText(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Value 12.34 with max 100 gives 1234 after scaling, the label "12.34%" and progress 12 (1234
     * / 100 rounded). If max is zero or less, nothing changes. If the scaled value cannot be
     * parsed, the progress is computed from 0.
     */
    public final synchronized void setProgressWithText(float value, float max) {
        if (max <= 0) {
            return;
        }

        int intValue = 0;
        try {
            String temp = new DecimalFormat("0").format(value * 100);
            intValue = Integer.parseInt(temp);
        } catch (Exception e) {
        }
        progressText = new DecimalFormat("0.00").format(value) + "%";
        super.setProgress(Integer.parseInt(new DecimalFormat("0").format(intValue / max)));
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        if (progressText != null) {
            mPaint.getTextBounds(progressText, 0, progressText.length(), rect);
            // Offsets the baseline by the centre of the text bounds, which puts the text's
            // vertical centre on the view's middle.
            int textY = getHeight() / 2 - rect.centerY();
            // The end of the filled part, taking progress as a share of 100.
            int textX = getWidth() * getProgress() / 100;
            // With width 500 and a label 60 wide, progress 40 gives x = 200 and the label is drawn
            // at 130 in white. Progress 10 gives x = 50, which is too narrow, so the label is
            // drawn at 60 in the primary colour.
            if (textX - rect.width() - 10 < 0) {
                textX += 10;
                mPaint.setColor(ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_primary));
            } else {
                textX = textX - rect.width() - 10;
                mPaint.setColor(Color.WHITE);
            }
            canvas.drawText(progressText, textX, textY, mPaint);
        }

    }

    public ProgressBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressBarWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimension(R.dimen.global_textsize_secondary));
    }
}

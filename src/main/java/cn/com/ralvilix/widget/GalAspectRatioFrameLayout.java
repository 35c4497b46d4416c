/*
 * A frame layout that derives one side of its measured size from the other, using a
 * width-to-height ratio read from XML or set at runtime. Mode 0 measures normally, mode 1 sets the
 * height from an exact width, and mode 2 sets the width from an exact height. When the driving
 * spec is not EXACTLY, both specs pass through unchanged. The setters call requestLayout, so a
 * change takes effect on the next measure pass.
 */
package cn.com.ralvilix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.com.ralvilix.global.R;

/**
 * 按自定义的长度宽度比例进行bound的FrameLayout.
 */
public class GalAspectRatioFrameLayout extends FrameLayout {
    /**
     * Width divided by height; it is 2.0 when the attribute is missing.
     */
    private float aspectRatio;
    /**
     * The attribute default is 1, meaning the width drives the height.
     */
    private int dominantMeasurement;

    /**
     * This constructor skips readAttributes, so both fields stay 0 and the view measures like a
     * plain FrameLayout until the setters are called.
     */
    public GalAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public GalAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public GalAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GalAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GalAspectRatioFrameLayout, defStyleAttr, 0);
        aspectRatio = a.getFloat(R.styleable.GalAspectRatioFrameLayout_galaspectRatio, 2.0f);
        dominantMeasurement = a.getInt(R.styleable.GalAspectRatioFrameLayout_dominantMeasurement, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Any value other than 0 enters the else branch. A value other than 1 or 2, which can only
        // come from XML, matches neither check below and measures normally.
        if (dominantMeasurement == 0) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            int widthMode = MeasureSpec.getMode(widthSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);
            int widthSize = MeasureSpec.getSize(widthSpec);
            int heightSize = MeasureSpec.getSize(heightSpec);
            
            if (heightMode == MeasureSpec.EXACTLY && dominantMeasurement == 2) {
                // For example, an exact height of 300 with a ratio of 2.0 gives an exact width of
                // 600.
                int width = (int) (heightSize * aspectRatio);
                widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
    
            if (widthMode == MeasureSpec.EXACTLY && dominantMeasurement == 1) {
                // For example, an exact width of 720 with a ratio of 2.0 gives a height of 360.
                // The int cast truncates, so a width of 1000 with a ratio of 3.0 gives 333.
                int height = (int)(widthSize / aspectRatio);
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    /**
     * Values other than 0, 1 or 2 are rejected before anything is stored, so the current mode is
     * left unchanged on failure.
     */
    public void setDominantMeasurement(int dominantMeasurement) {
        if (dominantMeasurement != 0 && dominantMeasurement != 2 && dominantMeasurement != 1) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }

        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }
}

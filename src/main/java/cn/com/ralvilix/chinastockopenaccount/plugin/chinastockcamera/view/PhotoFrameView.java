package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import cn.com.ralvilix.chinastockopenaccount.R;

/**
 * View which draws a camera frame.
 */
public class PhotoFrameView extends View {
    /**
     * The vertical length of the corner strokes.
     */
    private static float cornerVerticalLength;
    /**
     * The horizontal length of the corner strokes.
     */
    private static float cornerHorizontalLength;
    /**
     * The offset used for the corner stroke lines to move them outside the frame.
     */
    private static float cornerOffset;
    /**
     * The width of all the strokes.
     */
    private float strokeWidth;
    /**
     * The frame color.
     */
    private static final int frameColor = Color.argb(255, 63, 81, 181);
    /**
     * The color of the mask around the frame.
     */
    private static final int maskColor = Color.argb(127, 0, 0, 0);
    /**
     * The frame drawable.
     */
    private Drawable frameDrawable;
    /**
     * Paint object used to draw the strokes.
     */
    private Paint strokePaint = new Paint();
    /**
     * Paint object used to draw the label.
     */
    private Paint textPaint;
    /**
     * The top-left corner coordinates.
     */
    private PointF topLeftCorner;
    /**
     * The bottom-left corner coordinates.
     */
    private PointF bottomLeftCorner;
    /**
     * The top-right corner coordinates.
     */
    private PointF topRightCorner;
    /**
     * The bottom-right corner coordinates.
     */
    private PointF bottomRightCorner;
    /**
     * The top mask area.
     */
    private RectF topMask;
    /**
     * The left mask area.
     */
    private RectF leftMask;
    /**
     * The right mask area.
     */
    private RectF rightMask;
    /**
     * The bottom mask area.
     */
    private RectF bottomMask;

    /**
     * Constructor.
     *
     * @param context The context.
     */
    public PhotoFrameView(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context The context.
     * @param attrs   Constructor attributes.
     */
    public PhotoFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     *
     * @param context  The context.
     * @param attrs    Constructor attributes.
     * @param defStyle Defined style.
     */
    public PhotoFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromDensity(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhotoFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromDensity(context);
    }

    /**
     * Initializes the properties based on the screen density.
     *
     * @param context The context of the view.
     */
    private void initFromDensity(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        // These fields are static, so every construction overwrites them for all instances.
        cornerHorizontalLength = 20 * density;
        cornerVerticalLength = 20 * density;

        strokeWidth = 3 * density;

        cornerOffset = 10 * density;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(frameColor);
        textPaint.setTextSize(15 * density);
    }

    /**
     * @param drawableRes The resource of thew drawable.
     * @return Returns the drawable loaded.
     */
    @SuppressWarnings("deprecation")
    private Drawable loadDrawable(int drawableRes) {
        Drawable drawable;

        // The themed overload exists from API 21, yet API 21 itself takes the older call here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(drawableRes, null);
        } else {
            drawable = getResources().getDrawable(drawableRes);
        }

        return drawable;
    }

    /**
     * Called by the Android framework to draw this view.
     *
     * @param canvas The canvas related to this view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.frameDrawable != null) {
            canvas.save();
            // Rotating 90 degrees about the origin pushes the drawable off the left edge, and the
            // translate moves it back. A drawable point (x, y) lands at screen (width - y, x), so
            // drawable (0, 0) sits at the top-right corner.
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
            this.frameDrawable.draw(canvas);
            canvas.restore();
        }

        strokePaint.setColor(frameColor);

        // Each vertical stroke runs half a stroke width past the corner so it covers the square
        // end of the horizontal stroke. Without it the corner shows a notch.
        canvas.drawLine(topLeftCorner.x, topLeftCorner.y + cornerVerticalLength, topLeftCorner.x, topLeftCorner.y - strokeWidth / 2, strokePaint);
        canvas.drawLine(topLeftCorner.x, topLeftCorner.y, topLeftCorner.x + cornerHorizontalLength, topLeftCorner.y, strokePaint);

        canvas.drawLine(topRightCorner.x, topRightCorner.y + cornerVerticalLength, topRightCorner.x, topRightCorner.y - strokeWidth / 2, strokePaint);
        canvas.drawLine(topRightCorner.x, topRightCorner.y, topRightCorner.x - cornerHorizontalLength, topRightCorner.y, strokePaint);

        // The bottom corners extend downward rather than upward for the same reason.
        canvas.drawLine(bottomLeftCorner.x, bottomLeftCorner.y - cornerVerticalLength, bottomLeftCorner.x, bottomLeftCorner.y + strokeWidth / 2, strokePaint);
        canvas.drawLine(bottomLeftCorner.x, bottomLeftCorner.y, bottomLeftCorner.x + cornerHorizontalLength, bottomLeftCorner.y, strokePaint);

        canvas.drawLine(bottomRightCorner.x, bottomRightCorner.y - cornerVerticalLength, bottomRightCorner.x, bottomRightCorner.y + strokeWidth / 2, strokePaint);
        canvas.drawLine(bottomRightCorner.x, bottomRightCorner.y, bottomRightCorner.x - cornerHorizontalLength, bottomRightCorner.y, strokePaint);

        // The masks reuse the stroke paint, so the colour has to be switched after the strokes are
        // drawn.
        strokePaint.setColor(maskColor);

        canvas.drawRect(topMask, strokePaint);
        canvas.drawRect(leftMask, strokePaint);
        canvas.drawRect(rightMask, strokePaint);
        canvas.drawRect(bottomMask, strokePaint);
    }

    /**
     * Called by the Android framework when the size of this view changes.
     *
     * @param width     The new width.
     * @param height    The new height.
     * @param oldWidth  The old width.
     * @param oldHeight The old height.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        strokePaint.setColor(frameColor);
        // Stroke width, corners and masks are set only here, so onDraw depends on onSizeChanged
        // having run first.
        strokePaint.setStrokeWidth(strokeWidth);

        // frameHeight is used along the view's width and frameWidth along its height, because the
        // frame is shown rotated.
        int frameWidth = getResources().getDimensionPixelSize(R.dimen.uex_camera_img_width);
        int frameHeight = getResources().getDimensionPixelSize(R.dimen.uex_camera_img_height);

        // In the rotated canvas x runs down the view's height. For a 1080x1920 view with a
        // 1200x760 frame, the bounds start at (360, 160), and on screen the frame covers x
        // 160..920 and y 360..1560.
        if (frameDrawable != null) {
            // The drawable is drawn on a canvas rotated by 90 degrees
            frameDrawable.setBounds((height - frameWidth) / 2, (width - frameHeight) / 2, (height - frameWidth) / 2 + frameWidth, (width - frameHeight) / 2 + frameHeight);
        }

        // The corners sit cornerOffset outside the frame. The halving is integer division done
        // before the float offset, so an odd difference rounds down.
        topLeftCorner = new PointF((width - frameHeight) / 2 - cornerOffset, (height - frameWidth) / 2 - cornerOffset);
        topRightCorner = new PointF((width - frameHeight) / 2 + frameHeight + cornerOffset, (height - frameWidth) / 2 - cornerOffset);
        bottomLeftCorner = new PointF((width - frameHeight) / 2 - cornerOffset, (height - frameWidth) / 2 + frameWidth + cornerOffset);
        bottomRightCorner = new PointF((width - frameHeight) / 2 + frameHeight + cornerOffset, (height - frameWidth) / 2 + frameWidth + cornerOffset);

        // Set up the mask areas around the frame
        topMask = new RectF(0, 0, width, topLeftCorner.y - strokeWidth / 2);
        leftMask = new RectF(0, topLeftCorner.y - strokeWidth / 2, topLeftCorner.x - strokeWidth / 2, bottomLeftCorner.y + strokeWidth / 2);
        rightMask = new RectF(topRightCorner.x + strokeWidth / 2, topRightCorner.y - strokeWidth / 2, width, bottomRightCorner.y + strokeWidth / 2);
        bottomMask = new RectF(0, bottomLeftCorner.y + strokeWidth / 2, width, height);
    }

    /**
     * Sets the orientation to be used by this view.
     *
     * @param orientation The new orientation.
     */
    public void setOritype(Orientation orientation) {
        // Bounds are applied only in onSizeChanged, so this should be called before layout for the
        // drawable to be placed. BANKCARD keeps whatever drawable was set before.
        switch (orientation){
            case FRONT:
                this.frameDrawable = loadDrawable(R.drawable.uex_camera_front);
                break;
            case BEHIND:
                this.frameDrawable = loadDrawable(R.drawable.uex_camera_behind);
                break;
            case BANKCARD:
                break;
        }

    }

    /**
     * This enum specified the valid orientations supported by this view.
     */
    public enum Orientation {
        FRONT,
        BEHIND,
        BANKCARD,
    }
}

/*
 * Draws its image clipped to a circle, with an optional ring border, using a BitmapShader instead
 * of the normal ImageView drawing. Every image setter keeps a Bitmap form of the content. setup,
 * which also runs on size and border-width changes, rebuilds the shader, both paints, the radii
 * and the shader matrix, then invalidates. The scale type is fixed to CENTER_CROP, and
 * updateShaderMatrix reproduces that crop by scaling the bitmap to cover the area inside the
 * border and centring it.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.com.ralvilix.global.R;

/**
 * 圆形图片
 */

public class CircleImageView extends AppCompatImageView {
    // 默认scale类型
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    // 默认图片位深度
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    // 图片所占矩形（边框以内）
    private final RectF imageRect = new RectF();
    // 整个控件所占矩形
    private final RectF viewRect = new RectF();
    // 图片矩阵
    private final Matrix shaderMatrix = new Matrix();
    // 图片画笔
    private final Paint imagePaint = new Paint();
    // 边框画笔（如果边框宽度为0，则不展示边框）
    private final Paint borderPaint = new Paint();
    // 边框颜色
    private int borderColor = Color.BLACK;
    // 边框宽度
    private int borderWidth = 0;
    // 原始图片
    private Bitmap bitmap;
    // 原始图片渲染
    private BitmapShader shader;
    // 原始图片宽度
    private int bitmapWidth;
    // 原始图片高度
    private int bitmapHeight;
    // 图片半径
    private float imageRadius;
    // 边框半径
    private float borderRadius;
    // 属性是否已读取完毕
    private boolean ready;
    // 是否待安装
    private boolean pendingSetup;

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly because the override below only checks the type and never
        // passes it on.
        super.setScaleType(SCALE_TYPE);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView, defStyle, 0);

        this.borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_my_border_width, 0);
        this.borderColor = a.getColor(R.styleable.CircleImageView_my_border_color, Color.BLACK);
        a.recycle();

        // A setup call that arrives before this point, such as an image set during the superclass
        // constructor, only records pendingSetup, because the border attributes are not read yet.
        // It is replayed here. ready and pendingSetup have no initializers, so a value set during
        // super() is not overwritten afterwards.
        this.ready = true;
        if (this.pendingSetup) {
            this.setup();
            this.pendingSetup = false;
        }
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context) {
        this(context, null);
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The type is never stored: any other value throws, and CENTER_CROP is accepted without
        // effect.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(
                    String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a drawable; the image circle and the ring share the view
        // centre.
        if (this.getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius,
                imagePaint);

        if (this.borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
                    borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.setup();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    /**
     * Only the paint colour changes, so no geometry is rebuilt. setBorderWidth, by contrast,
     * reruns setup because the radii and the image rectangle depend on the width.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        this.borderPaint.setColor(this.borderColor);
        this.invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        this.setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        this.setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = toBitmap(drawable);
        this.setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = toBitmap(this.getDrawable());
        this.setup();
    }

    /**
     * A BitmapDrawable yields its own bitmap. A ColorDrawable becomes 1x1, which the shader matrix
     * scales up. On OutOfMemoryError, or for a drawable without intrinsic size, this returns null,
     * and setup then draws nothing new.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    private void setup() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        // Without a bitmap, the previous shader and radii stay in place.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(this.borderColor);
        borderPaint.setStrokeWidth(this.borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0f, 0f, getWidth(), getHeight());

        // The stroke is centred on its radius, so the ring reaches the view edge. Example: a
        // 100x100 view with borderWidth 4 gives borderRadius 48, a stroke from 46 to 50, imageRect
        // (4,4,96,96) and imageRadius 46, so the image meets the ring's inner edge.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f,
                (viewRect.width() - borderWidth) / 2.0f);

        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth,
                viewRect.height() - borderWidth);

        imageRadius = Math.min(imageRect.height() / 2.0f,
                imageRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        final float dx;
        final float dy;
        float scale;

        this.shaderMatrix.set(null);

        // Compares aspect ratios without dividing. This is true when the bitmap is wider than the
        // image area, so the height decides the scale and the extra width is split between both
        // sides.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            // Example: a 200x100 bitmap in a 100x100 area gives scale 1 and dx -50, which shows
            // the middle half.
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dx = 0;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are cast to whole pixels, then moved by borderWidth because imageRect starts at
        // that inset.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + (float) borderWidth,
                (int) (dy + 0.5f) + (float) borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}

/*
 * Draws its drawable clipped to a circle or to a rounded rectangle that fills the content area.
 * onDraw replaces ImageView's own drawing: it gets a bitmap from the drawable, scales it, paints
 * the shape into an offscreen bitmap the size of the content area, then composites the image over
 * it with SRC_IN so only pixels inside the shape remain. The shape and corner radius come from
 * styled attributes, and setRadius and setImageDrawable invalidate so the next draw picks up the
 * change.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.com.ralvilix.global.R;

public class CustomImageView extends AppCompatImageView {

    private Paint paint, clipPaint;
    private float radius;
    private boolean circle;

    public CustomImageView(Context context) {
        this(context, null);
    }
    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 从属性集合获取属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyleAttr, 0);
        // Radius is in pixels and defaults to 0, which gives square corners.
        radius = typedArray.getDimension(R.styleable.CustomImageView_mradius, 0);
        circle = typedArray.getBoolean(R.styleable.CustomImageView_mcircle, false);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);

        clipPaint = new Paint();
        clipPaint.setAntiAlias(true);
    }

    @Override // 设置图片
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * super.onDraw is never called, so the view's scale type and image matrix do not affect the
     * output.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Content area in pixels; the masked result is drawn offset by the left and top padding.
        int w = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        int h = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

        Drawable drawable = getDrawable();
        Bitmap bitmap = null;

        if (drawable == null) {
            return;
        }

        // Bitmap drawables are used as they are.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables that are not bitmaps are rasterized at their intrinsic size on every draw,
            // or at the content area's size when they have no intrinsic size.
            int iw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
            int ih = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
            bitmap = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            drawable.draw(bitmapCanvas);
        }
        if (bitmap == null) {
            return;
        }

        if (circle) { //处理圆形图片
            // 压缩图片
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int wOffset=(w-bw)/2;
            int hOffset=(h-bh)/2;
            Bitmap b;
            // An image smaller than the content area in both directions keeps its own size and is
            // centred.
            if(wOffset > 0 && hOffset > 0){
                b = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, null, true);
            }else {
                float scale;
                // Otherwise the longer side picks the scale: a 400x300 image in a 200x200 area
                // scales by 200 / 400 = 0.5 to 200x150.
                if(bw > bh){
                    scale = (float) w / bw;
                }else {
                    scale = (float) h / bh;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                b = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
            }
            // 绘制圆形
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The mask bitmap has the content area's size, and its pixels outside the shape stay
            // transparent on screen.
            Bitmap mb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas cans = new Canvas(mb);
            // The circle's diameter is the shorter side of the content area, centred in it.
            cans.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
            // 裁剪图片绘制到画布
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps image pixels only where the circle was drawn; the 200x150 example lands
            // at (0, 25).
            cans.drawBitmap(b, (w - b.getWidth()) / 2, (h - b.getHeight()) / 2, paint);
            // 绘制到当前画布
            canvas.drawBitmap(mb, getPaddingLeft(), getPaddingTop(), null);
        } else { // 处理圆角图片
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Each axis scales separately, so the image fills the area exactly: 400x300 into
            // 200x200 uses 0.5 and about 0.667, changing its aspect ratio.
            float sx = (float) w / bw;
            float sy = (float) h / bh;
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            // 压缩图片
            Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
            // 绘制圆角矩形
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap mb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas cans = new Canvas(mb);
            RectF rect = new RectF(0, 0, w, h);
            // The same radius on both axes; a radius of 0 gives a plain rectangle mask.
            cans.drawRoundRect(rect, radius, radius, paint);
            // 裁剪图片绘制到画布
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The scaled image already matches the mask's size, so it is drawn at the origin.
            cans.drawBitmap(b, 0, 0, paint);
            // 绘制到当前画布
            canvas.drawBitmap(mb, getPaddingLeft(), getPaddingTop(), null);
        }
    }
}

/*
 * An ImageView that lets the base class measure itself, then reuses the measured width as its
 * height, so the image area is always square whatever height was offered.
 */
package cn.com.ralvilix.qr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

class SquaredImageView extends ImageView {
    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must come first so that the width copied below is the one just measured from the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度取测量宽度，使其量出来的图片是正方形的。
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}

/*
 * Two stacked images acting as a button. The attribute constructor inflates the layout into this
 * view and reads background and main drawable ids from styled attributes. It hides any image whose
 * id is 0. The setters swap images at runtime. Only the attribute constructor binds the two image
 * views.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytenia.stock.R;
import com.sytenia.stock.StyleableAttrs;

public class ImageButton extends RelativeLayout {
    private ImageView bgImage, mainImage;
    private int bgResId = 0, mainResId = 0;

    public ImageButton(Context context) {
        super(context);
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_button, this, true);
        bgImage = (ImageView) findViewById(R.id.bgImg);
        mainImage = (ImageView) findViewById(R.id.mainImg);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ImageBtnStyleable.ImageBtn);

        // Index 0 of the styleable array is read as the background and index 1 as the main image;
        // a missing attribute yields 0.
        bgResId = array.getResourceId(0, 0);
        if (bgResId == 0) {
            bgImage.setVisibility(View.GONE);
        } else {
            bgImage.setImageResource(bgResId);
        }

        mainResId = array.getResourceId(1, 0);
        if (mainResId == 0) {
            mainImage.setVisibility(View.GONE);
        } else {
            mainImage.setImageResource(mainResId);
        }

        // Recycled once both ids are read, since the array is not used afterwards.
        array.recycle();
    }

    /**
     * Returns the last nonzero main id, because setMainImg(0) hides the image without changing the
     * stored id.
     */
    public int getMainImgResId() {
        return this.mainResId;
    }

    /**
     * An id of 0 only hides the image and keeps bgResId unchanged; a nonzero id replaces the
     * drawable and shows it again if it was hidden.
     */
    public void setBackgroundImg(int resId) {
        if (resId == 0) {
            bgImage.setVisibility(View.GONE);
        } else {
            bgResId = resId;
            bgImage.setImageResource(resId);
            bgImage.setVisibility(View.VISIBLE);
        }
    }

    public void setMainImg(int resId) {
        if (resId == 0) {
            mainImage.setVisibility(View.GONE);
        } else {
            mainResId = resId;
            mainImage.setImageResource(resId);
            mainImage.setVisibility(View.VISIBLE);
        }
    }
}

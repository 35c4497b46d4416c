/*
 * A frame layout whose aspect ratio is handled by GalAspectRatioFrameLayout. It inflates
 * video_image_view into itself and wraps the CustomImageView found there. The XML attributes give
 * that image a corner radius and a placeholder drawable, and setImageUrl later replaces the
 * placeholder with a remote image.
 */
package cn.com.ralvilix.talent.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.CustomImageView;
import cn.com.ralvilix.widget.GalAspectRatioFrameLayout;

public class VideoImageView extends GalAspectRatioFrameLayout {

    private CustomImageView imageView;

    public VideoImageView(Context context) {
        this(context, null);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with this view as its root, so the image view becomes a child of
        // this frame and findViewById can reach it on the next line.
        inflater.inflate(R.layout.video_image_view, this);

        imageView = findViewById(R.id.videoImage);

        if (attrs != null) {
            // The styled attributes are read only when the view comes from XML. If the imageCorner
            // attribute is missing, the radius falls back to 0, which gives square corners.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoImageView, defStyleAttr, 0);
            imageView.setRadius(ta.getDimension(R.styleable.VideoImageView_imageCorner, 0));

            Drawable defaultIcon = ta.getDrawable(R.styleable.VideoImageView_defaultIcon);
            if (defaultIcon != null)
                imageView.setImageDrawable(defaultIcon);
            ta.recycle();
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * A null or empty URL leaves the current drawable in place, so the default icon from XML stays
     * visible until a real address arrives.
     */
    public void setImageUrl(String imgUrl) {
        if (imageView == null || imgUrl == null || imgUrl.length() <= 0)
            return;
        ImageViewExtensionsKt.setImageUrl(imageView, imgUrl);
    }
}

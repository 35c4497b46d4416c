/*
 * A static entry point that forwards to the setImageUrl extension, passing the identifier before
 * the url.
 */
package cn.com.ralvilix.widget.image;

import android.widget.ImageView;

import cn.com.ralvilix.util.ImageViewExtensionsKt;

public final class ImageViewLoader {

    public static void display(
            ImageView imageView,
            String url,
            String identifier,
            int placeHolderId) {
        ImageViewExtensionsKt.setImageUrl(imageView, identifier, url, placeHolderId);
    }

}

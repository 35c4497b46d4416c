/*
 * Base for share targets. share reads the params bundle, picks one content kind in a fixed order,
 * and calls the matching abstract method that each channel implements. The boolean result goes
 * back to the caller, and ShareActivity uses it to decide whether to close.
 */
package cn.com.ralvilix.share.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import cn.com.ralvilix.share.BitmapCache;

import java.io.File;

public abstract class ShareChannel {
	protected Context mContext;
	protected String mType;

	public ShareChannel(Context context, String type) {
		this.mContext = context;
        this.mType = type;
	}

    /**
     * Order of checks: URL wins, then a non-empty VIDEO_URL, then IMAGE_URL, IMAGE_LOCAL,
     * IMAGE_HOLDER_ID, IMAGE_RESOURCE, with plain text last. A bundle holding both URL and
     * IMAGE_URL shares a web page that uses the image URL as its picture.
     */
    public final boolean share(Bundle params) {
        if (params == null)
            return false;

        String title = params.getString("TITLE");
        String content = params.getString("CONTENT");
        String webLink = params.getString("URL");
        String resLink = params.getString("IMAGE_URL");
        String imgPath = params.getString("IMAGE_LOCAL");
        // -1 marks an absent holder id, because getInt with no default returns 0; resId, in
        // contrast, treats 0 as absent.
        int holderId = params.getInt("IMAGE_HOLDER_ID", -1);
        int   resId  = params.getInt("IMAGE_RESOURCE");
        String videoLink = params.getString("VIDEO_URL");

        if (webLink != null)
            return shareWebpage(title, content, webLink, resLink);
        else if (videoLink != null && videoLink.length() > 0) {
            // A resource id makes the video use a local bitmap thumbnail; otherwise the thumbnail
            // comes from IMAGE_URL, which may be null.
            if (resId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
                return shareVideo(title, content, videoLink, bitmap);
            }
            else
                return shareVideoUrl(title, content, videoLink, resLink);
        }
        else if (resLink != null)
            return shareImageUrl(title, content, resLink);
        else if (imgPath != null)
            return shareImageUri(Uri.fromFile(new File(imgPath)));
        else if (holderId != -1) {
            // Takes the bitmap out of the cache rather than reading it; a null result returns
            // false and does not fall through to the resource or text cases.
            Bitmap bitmap = BitmapCache.INSTANCE.remove(holderId);
            if (bitmap != null)
                return shareImage(bitmap);

            return false;
        }
        else if (resId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            if (bitmap != null)
                return shareImage(bitmap);

            return false;
        }

        // Reached only when no link, video, image path, holder id or resource is set; title and
        // content may both be null.
        return shareText(title, content);
    }


    protected abstract boolean shareText(String title, String content);
    protected abstract boolean shareWebpage(String title, String content, String webLink, String resLink);
    protected abstract boolean shareImageUrl(String title, String content, String resLink);
    protected abstract boolean shareImageUri(Uri imgUri);
    protected abstract boolean shareImage(Bitmap bitmap);
    protected abstract boolean shareVideo(String title, String content, String videoLink, Bitmap bitmap);
    protected abstract boolean shareVideoUrl(String title, String content, String videoUrl, String resLink);
}

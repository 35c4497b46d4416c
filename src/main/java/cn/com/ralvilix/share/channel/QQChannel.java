/*
 * Sends shares to QQ or QZone through the Tencent SDK. ShareChannel.share picks the content kind;
 * the text, web page and image-URL methods fill a QQ share bundle and pass it to dispatch, which
 * targets QQ or QZone by mType. Local images, bitmaps and videos return false here. Its
 * IUiListener callbacks have empty bodies, so this class reports no share result itself.
 */
package cn.com.ralvilix.share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public final class QQChannel extends ShareChannel implements IUiListener {
    private Tencent tencentApi;

	public QQChannel(Context context, String channel) {
        super(context, channel);
        // One SDK instance is created per channel object, from the app id and the context given to
        // the constructor.
        tencentApi = Tencent.createInstance(
                "YOUR_QQ_APP_ID", context);
    }

    @Override
    protected final boolean shareText(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putString("appName", getAppName(mContext));
        // Text and web page shares use the same req_type value; image-URL shares use a different
        // one.
        bundle.putInt("req_type", 1);
        dispatch(bundle);
        // Always true, so ShareActivity finishes as soon as the SDK call has been made.
        return true;
    }

    @Override
    protected final boolean shareWebpage(String title, String content, String webLink, String resLink) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putString("targetUrl", webLink);
        bundle.putString("imageUrl", resLink);
        bundle.putString("appName", getAppName(mContext));
        bundle.putInt("req_type", 1);
        dispatch(bundle);
        return true;
    }

    @Override
    protected final boolean shareImageUrl(String title, String content, String resLink) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", content);
        bundle.putString("imageUrl", resLink);
        bundle.putString("appName", getAppName(mContext));
        bundle.putInt("req_type", 5);
        dispatch(bundle);
        return true;
    }

    /**
     * Returning false makes ShareActivity keep the sheet open.
     */
    @Override
    protected final boolean shareImageUri(Uri imgUri) {
        return false;
    }

    @Override
    protected final boolean shareImage(Bitmap bitmap) {
        return false;
    }

    @Override
    protected final boolean shareVideo(String title, String content, String videoLink, Bitmap bitmap) {
        return false;
    }

    @Override
    protected final boolean shareVideoUrl(String title, String content, String videoUrl, String resLink) {
        return false;
    }

    @Override
    public final void onComplete(Object response) {
    }

    @Override
    public final void onError(UiError error) {
    }

    /**
     * Casts the context to Activity, so the channel must be built with an Activity context, as
     * ShareActivity does; any mType other than "QQ" goes to QZone.
     */
    private void dispatch(Bundle bundle) {
        if (mType.equals("QQ"))
            tencentApi.shareToQQ((Activity) mContext, bundle, this);
        else
            tencentApi.shareToQzone((Activity) mContext, bundle, this);
    }

    /**
     * Reads the app's visible label from the package manager for the bundle's appName field.
     */
    private static String getAppName(Context context) {
        ApplicationInfo info;
        PackageManager manager = null;
        try {
            manager = context.getApplicationContext().getPackageManager();
            info = manager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        return (String) manager.getApplicationLabel(info);
    }

    @Override
    public final void onCancel() {
    }
}

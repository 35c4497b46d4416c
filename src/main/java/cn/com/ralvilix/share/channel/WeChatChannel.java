/*
 * Sends shares to a WeChat chat or the timeline through the WeChat OpenSDK. The constructor
 * registers APP_ID; each share builds a WXMediaMessage, adds a 120x120 PNG thumbnail when an image
 * is involved, and sends a SendMessageToWX.Req whose scene is the timeline when mType is
 * "WXTimeline" and the chat session otherwise. Web page, image-URL and remote-thumbnail video
 * shares download their image on AsyncTask's thread pool and send from onPostExecute, so they
 * return true before anything is sent. A failed sendReq is reported through
 * ShareHelper2.notifyError with type 2.
 */
package cn.com.ralvilix.share.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.ralvilix.R;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.share.util.BitmapUtils;
import cn.com.ralvilix.util.HttpDownloader;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public final class WeChatChannel extends ShareChannel {
    /**
     * The fallback thumbnail resource, set only by setAppId; every loadBitmap and shareVideoUrl
     * decodes it when no image could be downloaded.
     */
    private static int logoResId = 0;

    /**
     * Read by the constructor, so setAppId must run before a channel is built for the new id to be
     * registered.
     */
    private static String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;

	public WeChatChannel(Context context, String channel) {
        super(context, channel);

		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // A failed registration reports error type 2, but the channel is still built and later
        // sends are still attempted.
        if (!api.registerApp(APP_ID)) {
            Log.d("wechat", "wechat regist app failed");
            ShareHelper2.notifyError(2, "wechat share failed");
        }
    }

    @Override
    protected final boolean shareText(String title, String content) {
        WXTextObject textObject = new WXTextObject();
        // The content serves as both text body and description; the title comes from buildTitle.
        textObject.text = content;

        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = content;
        msg.title = buildTitle(content, title);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = mType.equals("WXTimeline") ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        // Returns true even when sendReq fails, so the activity still closes and the failure
        // reaches the callback instead.
        if (!api.sendReq(req)) {
            ShareHelper2.notifyError(2, "wechat share failed");
            Log.d("wechat", "wechat share text failed");
        }
        return true;
    }

    @Override
    protected final boolean shareWebpage(final String title, final String content, final String webLink, final String resLink) {
        // Downloads off the main thread; onPostExecute runs on the main thread and sends the
        // message there.
        new AsyncTask () {
            @Override
            protected final Object doInBackground(Object[] objects) {
                return loadBitmap();
            }

            @Override
            protected final void onPostExecute(Object param) {
                Bitmap bitmap = (Bitmap) param;
                sendWebpage(title, content, webLink, bitmap);
            }

            private Bitmap loadBitmap() {
                if (resLink != null) {
                    try {
                        // A download failure is logged and falls through to the logo; bytes that
                        // do not decode give a null bitmap, and the page is sent without a
                        // thumbnail.
                        byte[] data = new HttpDownloader().download(resLink);
                        return BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Exception e) {
                        Log.w("Image download error: ", e);
                    }
                }

                return BitmapFactory.decodeResource(mContext.getResources(),
                        logoResId);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return true;
    }

    // Sends the web page message once the thumbnail has been loaded
    private void sendWebpage(String title, String content, String webLink, Bitmap bitmap) {
        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = webLink;

        WXMediaMessage msg = new WXMediaMessage(webObject);
        msg.title = buildTitle(content, title);
        msg.description = content;

        // The scaled copy is recycled inside toThumbData and the source bitmap here, so neither
        // can be used after this block.
        if (bitmap != null) {
            // 设置缩略图
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            msg.thumbData = toThumbData(bmp);
            bitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mType.equals("WXTimeline") ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        if (!api.sendReq(req)) {
            ShareHelper2.notifyError(2, "wechat share failed");
            Log.d("wechat", "wechat share web failed");
        }
    }

    @Override
    protected final boolean shareImageUrl(String title, String content, final String resLink) {
        // Same download pattern as shareWebpage, but the bitmap goes to shareImage; its false
        // result for a null bitmap is lost, because this method has already returned true.
        new AsyncTask () {
            @Override
            protected final Object doInBackground(Object[] objects) {
                return loadBitmap();
            }

            @Override
            protected final void onPostExecute(Object param) {
                Bitmap bitmap = (Bitmap) param;
                shareImage(bitmap);
            }

            private Bitmap loadBitmap() {
                if (resLink != null) {
                    try {
                        byte[] data = new HttpDownloader().download(resLink);
                        return BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Exception e) {
                        Log.w("Image download error: ", e);
                    }
                }

                return BitmapFactory.decodeResource(mContext.getResources(),
                        logoResId);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return true;
    }

    @Override
    protected final boolean shareImageUri(Uri imgUri) {
        // Decodes on the calling thread, then shares the result at once; a null decode makes
        // shareImage return false.
        Bitmap bitmap = BitmapUtils.decodeUri(mContext, imgUri);
        return shareImage(bitmap);
    }

    @Override
    protected final boolean shareImage(Bitmap bitmap) {
        if (bitmap == null)
            return false;

        WXImageObject imgObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObject;

        // 设置缩略图
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        msg.thumbData = toThumbData(bmp);
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mType.equals("WXTimeline") ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        boolean result = api.sendReq(req);
        if (!result) {
            ShareHelper2.notifyError(2, "wechat share failed");
            Log.d("wechat", "wechat share image failed");
        }

        return result;
    }

    @Override
    protected final boolean shareVideo(String title, String content, String videoLink, Bitmap bitmap) {
        // A null bitmap or empty link returns false without any error report.
        if (bitmap == null || videoLink == null || videoLink.length() <= 0)
            return false;

        WXVideoObject videoObject = new WXVideoObject();
        videoObject.videoUrl = videoLink;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = videoObject;
        msg.title = title;
        msg.description = content;

        // Same thumbnail steps as shareImage: the 120x120 copy and the source bitmap are both
        // recycled here.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        msg.thumbData = toThumbData(bmp);
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = mType.equals("WXTimeline") ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        boolean result = api.sendReq(req);
        if (!result) {
            ShareHelper2.notifyError(2, "wechat share video failed");
            Log.d("wechat", "wechat share image failed");
        }

        return result;
    }

    @Override
    protected final boolean shareVideoUrl(final String title, final String content, final String videoUrl, final String resLink) {
        // With no thumbnail URL the logo is decoded and the video is shared at once, so the result
        // is the real send result; otherwise the download path below returns true early.
        if (resLink == null || resLink.length() == 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    logoResId);
            return shareVideo(title, content, videoUrl, bitmap);
        }

        new AsyncTask () {
            @Override
            protected final Object doInBackground(Object[] objects) {
                return loadBitmap();
            }

            @Override
            protected final void onPostExecute(Object param) {
                Bitmap bitmap = (Bitmap) param;
                shareVideo(title, content, videoUrl, bitmap);
            }

            private Bitmap loadBitmap() {
                if (resLink != null) {
                    try {
                        byte[] data = new HttpDownloader().download(resLink);
                        return BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch (Exception e) {
                        Log.w("Image download error: ", e);
                    }
                }

                return BitmapFactory.decodeResource(mContext.getResources(),
                        logoResId);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return true;
    }

    private static String buildTransaction(String type) {
        // Appends the current time in milliseconds to the kind, so "img" at 1000 ms gives
        // "img1000"; two requests of one kind in the same millisecond get the same value.
        return type + System.currentTimeMillis();
    }

    private static byte[] toThumbData(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality argument; the bitmap is recycled after encoding, so callers must
        // not use it again.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

	/**
	 * Only timeline shares merge title and content: title "A" and content "B" give "A  B" with two
	 * spaces, and a null on either side yields the other. Chat shares keep the given title.
	 */
	private String buildTitle(String content, String defTitle) {
	    if (mType.equals("WXTimeline")) {
	        return content == null ? defTitle : (defTitle == null ? content : (defTitle + "  " + content));
        }

	    return defTitle;
    }

    /**
     * Also sets logoResId, so the fallback thumbnail is only available after this call.
     */
    public static void setAppId(String appId) {
        APP_ID = appId;
        logoResId = R.mipmap.logo;
    }

    public static String getAppId() {
        return APP_ID;
    }
}

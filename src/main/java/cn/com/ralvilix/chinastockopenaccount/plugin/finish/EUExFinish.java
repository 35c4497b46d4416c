/*
 * Lets page JavaScript close the screen: finish() calls the Callback when one was passed to the
 * constructor, otherwise it finishes the hosting Activity, so the two-argument constructor needs
 * an Activity context.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.finish;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

/**
 * 关闭页面插件
 */
public class EUExFinish extends Plugin {

    private Callback mCallback;

    public EUExFinish(Context context, WebView view) {
        this(context, view, null);
    }

    public EUExFinish(Context context, WebView view, final Callback callback) {
        super(context, view);
        this.mCallback = callback;
    }

    @JavascriptInterface
    public void finish() {
        // A callback replaces the default behaviour, and the Activity is not finished here.
        if (mCallback != null) {
            mCallback.onFinish();
        } else {
            ((Activity) mContext).finish();
        }
    }

    public interface Callback {

        void onFinish();

    }

}

/*
 * Exposes two methods that page script can call, which look up the callback registered on the
 * hosting RalvilixBusinessWebView and ask it to open screen type 1 or 2; if no callback is set,
 * nothing happens.
 */
package cn.com.ralvilix.chinastockopenaccount.business;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExInner extends Plugin{

    public EUExInner(Context context, WebView view) {
        super(context, view);
    }

    @JavascriptInterface
    public void openYZZZ() {
        // The cast assumes the plugin was built with a RalvilixBusinessWebView; with any other
        // WebView it throws ClassCastException.
        RalvilixBusinessWebView.Callback callback = ((RalvilixBusinessWebView)mWebView).getCallback();
        if (callback != null) {
            callback.open(1);
        }
    }
    
    @JavascriptInterface
    public void openGDLC() {
        RalvilixBusinessWebView.Callback callback = ((RalvilixBusinessWebView)mWebView).getCallback();
        if (callback != null) {
            callback.open(2);
        }
    }
}

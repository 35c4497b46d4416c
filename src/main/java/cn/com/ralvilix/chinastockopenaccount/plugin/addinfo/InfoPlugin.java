/*
 * Page-callable plugin that returns a service base URL, or a test address when built with
 * useTestServer, to the page function uexAddInfocbGetInfo.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.addinfo;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class InfoPlugin extends Plugin {

    private boolean useTestServer;
    public InfoPlugin(Context context, WebView view,boolean useTestServer) {
        super(context, view);
        this.useTestServer = useTestServer;

    }

    @JavascriptInterface
    public void getInfo() {
        String url = "https://im.openaccount.example/wskh";
        if (useTestServer){
            url = "http://203.0.113.146:80/wskh";
        }
        // The URL arrives as the third argument, after two "0" strings.
        callBackPluginJs("uexAddInfocbGetInfo", url);
    }
}

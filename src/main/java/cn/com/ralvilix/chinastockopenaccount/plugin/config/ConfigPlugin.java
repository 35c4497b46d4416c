/*
 * Lets page script store one setting, "smsNumber", in the private SharedPreferences file
 * "ralvilixOpenAccountSP"; any other key is ignored.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.config;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class ConfigPlugin extends Plugin {
    public ConfigPlugin(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void setConfig(String key, String value) {
        if ("smsNumber".equals(key)) {
            // commit writes synchronously on the bridge thread, and its success flag is discarded.
            mContext.getSharedPreferences("ralvilixOpenAccountSP", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }
}

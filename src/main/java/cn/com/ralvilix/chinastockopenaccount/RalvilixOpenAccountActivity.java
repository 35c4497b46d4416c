/*
 * Supplies the concrete plugin set and loads the bundled page. createPlugins builds twelve
 * plugins, each given this activity and the WebView. The info plugin also receives the isDebug
 * boolean from the launching intent, which is false when the extra is absent. onCreate lets the
 * base class set up the WebView and plugins before loading the local HTML entry page from the
 * app's assets.
 */
package cn.com.ralvilix.chinastockopenaccount;

import android.os.Bundle;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.addinfo.InfoPlugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.anychat.EUExAnyChat;
import cn.com.ralvilix.chinastockopenaccount.plugin.back.EUExBack;
import cn.com.ralvilix.chinastockopenaccount.plugin.certificate.CertificatePlugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.channel.MessagePlugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera;
import cn.com.ralvilix.chinastockopenaccount.plugin.config.ConfigPlugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.finish.EUExFinish;
import cn.com.ralvilix.chinastockopenaccount.plugin.image.EUExImage;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.EUExKeyboard;
import cn.com.ralvilix.chinastockopenaccount.plugin.location.LocationPlugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.macip.NetworkInfoPlugin;

import java.util.ArrayList;
import java.util.List;

public class RalvilixOpenAccountActivity extends PluginHostActivity {

    /**
     * Intent extra key read in createPlugins and passed as a boolean to InfoPlugin.
     */
    public static final String DEBUG_FLAG = "isDebug";

    @Override
    protected final List<Plugin> createPlugins() {
        // Every class added here has an entry in PLUGIN_NAMES, so each plugin gets a script name
        // in the base class.
        List<Plugin> pluginList = new ArrayList<>();
        pluginList.add(new EUExAnyChat(this, webView));
        pluginList.add(new CertificatePlugin(this, webView));
        pluginList.add(new EUExRalvilixCamera(this, webView));
        pluginList.add(new EUExImage(this, webView));
        pluginList.add(new EUExKeyboard(this, webView));
        pluginList.add(new MessagePlugin(this, webView));
        pluginList.add(new NetworkInfoPlugin(this, webView));
        pluginList.add(new EUExFinish(this, webView));
        pluginList.add(new EUExBack(this, webView));
        pluginList.add(new ConfigPlugin(this, webView));
        pluginList.add(new InfoPlugin(this, webView, getIntent().getBooleanExtra(DEBUG_FLAG, false)));
        pluginList.add(new LocationPlugin(this, webView));

        return pluginList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it assigns webView and exposes the plugins before
        // any page loads.
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra("url");
        webView.loadUrl("file:///android_asset/html/index.html");
    }
}

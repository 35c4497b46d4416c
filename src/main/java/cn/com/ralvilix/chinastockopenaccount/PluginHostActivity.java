/*
 * Hosts a WebView page whose scripts call native plugin objects. onCreate configures the WebView,
 * asks the subclass for its plugins through createPlugins, keys each one by its name in
 * PLUGIN_NAMES and exposes it to JavaScript under that name. A broadcast receiver forwards
 * six-character SMS codes into the page. Permission results, activity results and the back key are
 * routed to plugins looked up by those names, and onDestroy cleans up every plugin and unregisters
 * the receiver.
 */
package cn.com.ralvilix.chinastockopenaccount;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin启动Activity
 */
public abstract class PluginHostActivity extends Activity implements Plugin.PluginActivity {

    /**
     * Assigned in onCreate before createPlugins runs, so subclasses can pass it to plugin
     * constructors.
     */
    protected WebView webView;

    /**
     * Plugins keyed by script name; filled in onCreate and cleared in onDestroy after each
     * plugin's onClean has run.
     */
    protected final Map<String, Plugin> plugins = new HashMap<>();

    private BroadcastReceiver smsReceiver;
    /**
     * The plugin that most recently started an activity through startActivityForResult. It alone
     * receives onActivityResult and is replaced by each new launch.
     */
    private Plugin currentPlugin;

    /**
     * Maps each plugin class, matched exactly, to the name used both as its JavaScript object name
     * and as its key in plugins.
     */
    private static final Map<Class<?>, String> PLUGIN_NAMES = new HashMap<>();

    static {
        PLUGIN_NAMES.put(EUExAnyChat.class, "uexAnyChat");
        PLUGIN_NAMES.put(CertificatePlugin.class, "uexCertificate");
        PLUGIN_NAMES.put(EUExRalvilixCamera.class, "uexRalvilixCamera");
        PLUGIN_NAMES.put(EUExImage.class, "uexImage");
        PLUGIN_NAMES.put(EUExKeyboard.class, "uexSecurityKeyboard");
        PLUGIN_NAMES.put(NetworkInfoPlugin.class, "uexMacAndIp");
        PLUGIN_NAMES.put(MessagePlugin.class, "uexExtra");
        PLUGIN_NAMES.put(EUExFinish.class, "uexFinish");
        PLUGIN_NAMES.put(InfoPlugin.class, "uexAddInfo");
        PLUGIN_NAMES.put(EUExBack.class, "uexBack");
        PLUGIN_NAMES.put(LocationPlugin.class, "uexPosition");
        PLUGIN_NAMES.put(ConfigPlugin.class, "uexConfig");
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralvilix_open_account);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of continuing it.
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are handed to the system as a view intent and are not loaded in the
                // WebView; other URLs get the default handling.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Page alerts become native dialogs. The button confirms and cancelling the dialog
                // cancels, so the page's pending alert is resolved in either case.
                new AlertDialog.Builder(PluginHostActivity.this)
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();
                // Returning true tells the WebView that the alert is handled here.
                return true;
            }
        });

        // JavaScript and DOM and database storage are enabled for the page, file access is
        // disabled, and the cache is not used, so resources are loaded fresh.
        WebSettings webSettings = webView.getSettings();

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        // 移除系统默认注入的Javascript接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");

        // Plugins are created only after webView is set. Each is stored under its PLUGIN_NAMES
        // name, so a second plugin of the same class replaces the first.
        List<Plugin> pluginList = createPlugins();
        for (Plugin plugin : pluginList) {
            plugins.put(PLUGIN_NAMES.get(plugin.getClass()), plugin);
        }
        // Every registered plugin object becomes visible to page scripts under its key.
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }

        // Only codes of exactly six characters are forwarded. Each code becomes the third argument
        // of the page's uexSmsCode function, guarded by an if test on that name. Example: 123456
        // produces uexSmsCode('0','0','123456').
        smsReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                String smsCode = intent.getStringExtra("smsCode");
                if (smsCode != null && smsCode.length() == 6) {
                    // 转义后放入单引号字符串，防止脚本注入
                    String escapedCode = smsCode.replace("\\", "\\\\").replace("'", "\\'");
                    final String codeScriptStr = "javascript:if(" +
                            "uexSmsCode" + "){" +
                            "uexSmsCode" + "(" + "'0','0','" + escapedCode + "'" + ");" + "}";
                    webView.evaluateJavascript(codeScriptStr, null);
                }
            }
        };
        // The receiver listens for a custom action on the application context, the same context
        // onDestroy unregisters it from. From Android 13 it is marked not exported, so broadcasts
        // from other apps do not reach it.
        IntentFilter filter = new IntentFilter("RalviLixOpenAccountSmsCode");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(smsReceiver, filter);
        }
        // From Android 6, both SMS permissions are requested together under request code 1004 when
        // either one is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_SMS) !=
                    PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS) !=
                    PackageManager.PERMISSION_GRANTED
                    ) {
                ActivityCompat.requestPermissions(
                        this, new String[]{ Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS }, 1004);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results are ignored, so the grantResults reads below have at least one element.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Each request code maps to one plugin fetched by its script name. The camera and album
        // cases read only the first result, while location needs the first two results granted.
        switch(requestCode) {
            case 1001: {
                // 对应于开启摄像头权限
                EUExRalvilixCamera plugin = (EUExRalvilixCamera) plugins.get("uexRalvilixCamera");
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    plugin.openCamera();
                } else {
                    plugin.onPermissionRequestFail();
                }
                break;
            }

            case 1002: {
                // 对应于开启相册权限
                EUExImage plugin = (EUExImage) plugins.get("uexImage");
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    plugin.startAlbum();
                } else {
                    plugin.onPermissionRequestFail();
                }
                break;
            }

            case 1003: {
                // 定位权限
                LocationPlugin plugin = (LocationPlugin) plugins.get("uexPosition");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    plugin.startLocating();
                } else {
                    // When location is refused, the page's position callback receives 0:0.
                    plugin.callBackPluginJs("uexPositioncbGetPosition", "0:0");
                }
                break;
            }
        }
    }

    /**
     * Returns the plugin instances. It is called once from onCreate after webView is assigned, and
     * a plugin gets its name only through its class's entry in PLUGIN_NAMES.
     */
    protected abstract List<Plugin> createPlugins();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go only to the plugin that made the last launch; when no plugin has launched
        // anything, they are dropped.
        if (currentPlugin != null) {
            currentPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each plugin's onClean runs before the map is emptied.
        for (Map.Entry<String, Plugin> plugin : plugins.entrySet()) {
            plugin.getValue().onClean();
        }
        plugins.clear();

        getApplicationContext().unregisterReceiver(smsReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first tries to close the keyboard plugin. Only when there is no keyboard plugin, or
        // it reports nothing closed, does the back plugin handle the key. The event is consumed
        // either way, so the default back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Plugin plugin = plugins.get("uexSecurityKeyboard");
            if (plugin == null || !((EUExKeyboard) plugin).closeKeyboard()) {
                ((EUExBack) plugins.get("uexBack")).onBackKeyDown();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Plugin plugin) {
        // The plugin is recorded right after the launch, replacing any earlier one, so
        // onActivityResult routes the next result to it.
        startActivityForResult(intent, requestCode);
        currentPlugin = plugin;
    }
}

/*
 * Shows the same kind of plugin-backed business web page as BusinessWebActivity but with no trade
 * login: it extends BaseActivity, fetches no token, and also exposes a uexAnyChat plugin. On the
 * first resume the func extra of the launching intent is resolved to a url, which is loaded at
 * once with an empty token argument. WebView setup, back key handling, permission routing and
 * plugin cleanup follow the same steps as that activity.
 */
package cn.com.ralvilix.trade.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.chinastockopenaccount.business.RalvilixBusinessWebView;
import cn.com.ralvilix.chinastockopenaccount.business.EUExInner;
import cn.com.ralvilix.chinastockopenaccount.business.EUExProgress;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.anychat.EUExAnyChat;
import cn.com.ralvilix.chinastockopenaccount.plugin.back.EUExBack;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera;
import cn.com.ralvilix.chinastockopenaccount.plugin.finish.EUExFinish;
import cn.com.ralvilix.chinastockopenaccount.plugin.image.EUExImage;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.EUExKeyboard;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.Logger;
import cn.com.ralvilix.viewmodel.FuncViewModel;

import java.util.HashMap;
import java.util.Map;

public class BusinessWebNoTradeActivity extends BaseActivity implements RalvilixBusinessWebView.Callback, Plugin.PluginActivity,
        EUExFinish.Callback, MessageDialogFragment.MessageResultListener {
    private static final String TAG = BusinessWebNoTradeActivity.class.getSimpleName();
    private TextView titleView;
    private RalvilixBusinessWebView webView;
    /**
     * Built during construction, before onCreate; error uses it to dismiss dialogs and show a
     * toast.
     */
    private final InteractivePageHost progressDialog = Interactives.forActivity(this);
    /**
     * JavaScript name to plugin; looked up by name for back key and permission handling and
     * emptied in onDestroy.
     */
    protected final Map<String, Plugin> map = new HashMap<>();
    private String url;
    /**
     * Keeps the func lookup to the first resume of this instance.
     */
    private boolean funcHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_web_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.webView);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(BusinessWebNoTradeActivity.this)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                result.confirm();
                            }
                        })
                        .create()
                        .show();
                return true;
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Removes interfaces some older system WebViews add by default, before the plugins are
        // registered.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        map.put("uexImage", new EUExImage(this, webView));
        map.put("uexRalvilixCamera", new EUExRalvilixCamera(this, webView));
        map.put("uexSecurityKeyboard", new EUExKeyboard(this, webView));
        map.put("uexBack", new EUExBack(this, webView));
        map.put("uexFinish", new EUExFinish(this, webView, this));
        map.put("uexProgress", new EUExProgress(this, webView));
        map.put("uexInner", new EUExInner(this, webView));
        // uexAnyChat is registered only in this activity, alongside the same plugins as the trade
        // version.
        map.put("uexAnyChat", new EUExAnyChat(this, webView));

        // Interfaces take effect on the next page load, so this must come before the load in
        // onResume.
        for (Map.Entry<String, Plugin> entry : map.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        webView.setCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No login precondition: only the once-per-instance flag gates the lookup.
        if (funcHandled) {
            return;
        }
        FuncViewModel fragmentViewModel = new FuncViewModel();
        fragmentViewModel.getUrlLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pageUrl) {
                Logger.d(TAG, "页面地址 " + pageUrl);
                // Non-null http(s) urls are loaded directly with an empty token string, as no
                // trade token is fetched here; anything else is ignored.
                if (pageUrl != null && pageUrl.startsWith("http")) {
                    url = pageUrl;
                    webView.load(url, "");
                }
            }
        });
        fragmentViewModel.loadFunc(getIntent().getStringExtra("func"));
        // Set before the url arrives so a quick second resume cannot repeat the lookup.
        funcHandled = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: a secure keyboard is closed if open, otherwise the uexBack
        // plugin handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Plugin plugin = map.get("uexSecurityKeyboard");
            if (plugin == null || !((EUExKeyboard) plugin).closeKeyboard()) {
                ((EUExBack) map.get("uexBack")).onBackKeyDown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Whichever plugin last started an activity receives every later onActivityResult, regardless
     * of request code.
     */
    private Plugin currentPlugin;

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Plugin plugin) {
        startActivityForResult(intent, requestCode);
        currentPlugin = plugin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentPlugin != null) {
            currentPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Plugins release resources through onClean before map is emptied, so name lookups
        // afterwards return null.
        super.onDestroy();
        for (Map.Entry<String, Plugin> entry : map.entrySet()) {
            entry.getValue().onClean();
        }
        map.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides, and an empty result counts as denied; 1002 goes to the
        // image plugin, 1001 to the camera plugin, and other codes are ignored.
        switch (requestCode) {
            case 1002: {
                EUExImage plugin = (EUExImage) map.get("uexImage");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    plugin.startAlbum();
                } else {
                    plugin.onPermissionRequestFail();
                }
                break;
            }

            case 1001: {
                EUExRalvilixCamera plugin = (EUExRalvilixCamera) map.get("uexRalvilixCamera");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    plugin.openCamera();
                } else {
                    plugin.onPermissionRequestFail();
                }
                break;
            }
        }
    }


    /**
     * Dismisses any dialog and, when a reason exists, toasts it; errno is only logged.
     */
    @Override
    public void error(int errno, String reason) {
        Logger.d(TAG, "Error " + errno + ":" + reason);
        progressDialog.dismissDialogs();
        if (reason != null) {
            progressDialog.showToastWithTitle(null, reason, 1);
        }
    }

    /**
     * Unlike the trade version, no dialog is dismissed here, since onResume in this activity shows
     * no progress.
     */
    @Override
    public void loadSuccess(String title) {
        Logger.d(TAG, "success " + title);
        titleView.setText(title);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void open(int operation) {

    }

    /**
     * Message code 1 closes the page; any other code leaves it open.
     */
    @Override
    public final void onOkClicked(int msgCode) {
        if (msgCode == 1) {
            finish();
        }
    }
}

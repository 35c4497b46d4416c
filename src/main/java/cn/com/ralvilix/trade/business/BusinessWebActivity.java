/*
 * Shows a business web page in a WebView for a trade account, with native plugins exposed to page
 * script under fixed names. onCreate configures the WebView and registers each plugin in map as a
 * JavaScript interface. On the first resume after the inherited login flow has started, the func
 * extra of the launching intent is resolved to a page url. A trade token is then fetched for the
 * account of loginType, and tokenObserver loads the url with it. Plugins call back through the
 * PluginActivity and EUExFinish callbacks, and permission and activity results are routed to the
 * plugin that asked for them.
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

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.chinastockopenaccount.business.RalvilixBusinessWebView;
import cn.com.ralvilix.chinastockopenaccount.business.EUExInner;
import cn.com.ralvilix.chinastockopenaccount.business.EUExProgress;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.back.EUExBack;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera;
import cn.com.ralvilix.chinastockopenaccount.plugin.finish.EUExFinish;
import cn.com.ralvilix.chinastockopenaccount.plugin.image.EUExImage;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.EUExKeyboard;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.navigation.ActivityLauncher;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.TradeLoginViewModel;
import cn.com.ralvilix.util.Logger;
import cn.com.ralvilix.viewmodel.FuncViewModel;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;
import java.util.Map;

public class BusinessWebActivity extends LoginRequiredActivity implements RalvilixBusinessWebView.Callback, Plugin.PluginActivity,
        EUExFinish.Callback, MessageDialogFragment.MessageResultListener {
    private static final String TAG = BusinessWebActivity.class.getSimpleName();
    private TextView titleView;
    private RalvilixBusinessWebView webView;
    /**
     * Built while the instance is constructed, before onCreate, and shared by the observers and
     * WebView callbacks to show and dismiss progress, errors and toasts.
     */
    private final InteractivePageHost progressDialog = Interactives.forActivity(this);
    /**
     * Keys are the JavaScript names each plugin is exposed under; the same keys find the keyboard,
     * back, image and camera plugins later, and the map is emptied in onDestroy.
     */
    protected final Map<String, Plugin> map = new HashMap<>();
    private String url; //业务办理页面地址
    /**
     * Set on the first resume that gets past the login check, so later resumes, such as coming
     * back from a plugin's screen, start no second func lookup.
     */
    private boolean funcHandled = false;
    private int loadAttempt; //加载业务办理页面次数, 0表示第一次加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_web_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.webView);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            // Replaces the page's alert() with a native dialog; confirm() runs on dismiss so the
            // blocked script resumes however the dialog closes, and returning true marks the alert
            // as handled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(BusinessWebActivity.this)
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

        // Runs after every put so each plugin is registered under its map key; the names become
        // visible to the page loaded later from tokenObserver.
        for (Map.Entry<String, Plugin> entry : map.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        webView.setCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing happens until login has started, and only once per instance after that.
        if (!loginStarted || funcHandled) {
            return;
        }
        FuncViewModel fragmentViewModel = new FuncViewModel();
        fragmentViewModel.getUrlLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pageUrl) {
                Logger.d(TAG, "页面地址 " + pageUrl);
                // A null or non-http value (https passes, as it starts with http) leaves the page
                // unloaded and makes no token request.
                if (pageUrl == null || !pageUrl.startsWith("http")) {
                    return;
                }
                url = pageUrl;
                TradeLoginViewModel model = new TradeLoginViewModel();
                loadAttempt = 0;
                model.netErrorLiveData.observe(BusinessWebActivity.this, dataObserver);
                model.errorMsgLiveData.observe(BusinessWebActivity.this, messageObserver);
                model.tokenLiveData.observe(BusinessWebActivity.this, tokenObserver);
                model.fetchTradeParams(AccountManager.getLegacyPage(loginType).comUrl, "1");
                // Progress stays up through the token request and the page load; dataObserver,
                // messageObserver, error and loadSuccess each dismiss it.
                progressDialog.showToastCode("", 0);
            }
        });
        fragmentViewModel.loadFunc(getIntent().getStringExtra("func"));
        // Set right after starting the lookup, not when the url arrives, so a resume before the
        // result cannot start a second lookup.
        funcHandled = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: an open secure keyboard is closed first, and when
        // closeKeyboard reports false the key goes to the uexBack plugin instead of finishing the
        // activity.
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
     * Null values are ignored; dialogs are dismissed first so progress does not stay over the
     * error display.
     */
    private Observer<ErrorKind> dataObserver = new Observer<ErrorKind>() {
        @Override
        public void onChanged(ErrorKind errorKind) {
            if (errorKind != null) {
                progressDialog.dismissDialogs();
                progressDialog.showNetError(errorKind);
            }
        }
    };

    private Observer<String> messageObserver = new Observer<String>() {
        @Override
        public void onChanged(String message) {
            if (message != null) {
                progressDialog.dismissDialogs();
                progressDialog.showError(message);
            }
        }
    };

    /**
     * Either branch loads the url set in onResume before the request, with the received token;
     * loadAttempt changes only the log line.
     */
    private Observer<String> tokenObserver = new Observer<String>() {
        @Override
        public void onChanged(String token) {
            Logger.d(TAG, "获得token");
            if (loadAttempt == 0) {
                Logger.d(TAG, "进入页面 " + url);
                webView.load(url, token);
            } else {
                Logger.d(TAG, "重新获取token " + url);
                webView.load(url, token);
            }
        }
    };

    /**
     * The plugin that most recently started an activity; every later activity result goes to it
     * whatever the request code.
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

    /**
     * Each plugin releases its resources, then map is emptied so lookups by name return null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Map.Entry<String, Plugin> entry : map.entrySet()) {
            entry.getValue().onClean();
        }
        map.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and an empty array counts as a denial; request
        // code 1002 goes to the image plugin's album flow, 1001 to the camera plugin, other codes
        // are ignored.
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
     * errno is only logged; dialogs are always dismissed, and a toast is shown just when a reason
     * is given.
     */
    @Override
    public void error(int errno, String reason) {
        Logger.d(TAG, "Error " + errno + ":" + reason);
        progressDialog.dismissDialogs();
        if (reason != null) {
            progressDialog.showToastWithTitle(null, reason, 1);
        }
    }

    @Override
    public void loadSuccess(String title) {
        Logger.d(TAG, "success " + title);
        progressDialog.dismissDialogs();
        titleView.setText(title);
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * Operation 1 opens money transfer for the same loginType and 2 opens an info view for the
     * link below; either way this page then finishes, and other values are ignored.
     */
    @Override
    public void open(int operation) {
        if (operation == 1) {
            ActivityLauncher.startMoneyTransfer(this, loginType, 0);
            finish();
        } else if (operation == 2) {
            TitleTextLink titleTextLink = new TitleTextLink();
            titleTextLink.type = "G";
            titleTextLink.link = "runtimepage:/{\"classname\":\"cn.com.ralvilix.supermarket.HiEndWmpActivity\"}";
            InfoViewLauncher.startInfoView(this, titleTextLink);
            finish();
        }
    }

    /**
     * Only message code 1 closes the page; other codes leave it open.
     */
    @Override
    public final void onOkClicked(int msgCode) {
        if (msgCode == 1) {
            finish();
        }
    }
}

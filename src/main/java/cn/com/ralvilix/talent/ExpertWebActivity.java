/*
 * Hosts a bridged web page for the expert service. The page URL comes from a menu lookup or an
 * intent extra, gets a channel, an encrypted trade token and a marketing key appended, and is
 * loaded into a DWebView. Page script calls the native_ methods to set the title and share button,
 * ask for login, open a stock quote, place a buy order, open a document or close the screen. Login
 * and buy may first go through registration and trade login via activity results (codes 10/11 and
 * 20/21). Fields such as url, buyParams, jsCallback and loginMode carry state from a bridge call
 * to the asynchronous result that completes it.
 */
package cn.com.ralvilix.talent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.infoview.BuyViewModel;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.TradeOption;
import cn.com.ralvilix.navigation.NavigationKt;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.trade.TradeLoginViewModel;
import cn.com.ralvilix.trade.TradeStatusManager;
import cn.com.ralvilix.uac.Authenticated;
import cn.com.ralvilix.util.Logger;
import cn.com.ralvilix.viewmodel.FuncViewModel;
import cn.com.ralvilix.viewmodel.QuoteViewModel;

import com.talvirex.net.ErrorKind;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

@Authenticated
public class ExpertWebActivity extends BaseActivity implements View.OnClickListener, MessageDialogFragment.MessageResultListener {
    private static final String TAG = "ExpertWebActivity";
    /**
     * Created in the constructor and used for loading, alerts and dialogs; dialog ids 2 and 5 come
     * back through onOkClicked.
     */
    private final InteractivePageHost messageController;
    private TextView titleView;
    private DWebView webView;
    private View shareButton;
    private String url;
    /**
     * Stays null until the page calls native_setPageInfo; onPageFinished and onBackPressed treat
     * null as "no page has reported yet".
     */
    private PageInfo pageInfo;
    /**
     * Set from the latest buy result and read when dialog 2 is confirmed, so it must outlive the
     * result callback.
     */
    private BuyViewModel.PageJump errorInfo;
    /**
     * buyParams and jsCallback are kept across the registration and login round trip, so a later
     * queryOrderInfo can send the same order and answer the same script call.
     */
    private JSONObject buyParams;
    private CompletionHandler jsCallback;
    /**
     * 0 means a fresh token reloads the whole page (openPage); 1 means it is handed to the page's
     * requestLogin handler (startLogin).
     */
    private int loginMode;

    public ExpertWebActivity() {
        super();
        messageController = Interactives.forActivity(this);
    }

    private androidx.lifecycle.Observer<ErrorKind> sessionObserver = new androidx.lifecycle.Observer<ErrorKind>() {
        @Override
        public void onChanged(final ErrorKind error) {
            messageController.showNetError(error);
        }
    };

    private androidx.lifecycle.Observer<String> tokenObserver = new androidx.lifecycle.Observer<String>() {
        @Override
        public void onChanged(final String text) {
            messageController.showMessage(text);
        }
    };

    private androidx.lifecycle.Observer<String> loginUrlObserver = new androidx.lifecycle.Observer<String>() {
        @Override
        public void onChanged(String s) {
            // The token goes through buildPageUrl, so the URL saved in the url field at this
            // moment is the base.
            final String newUrl = ExpertWebActivity.this.buildPageUrl(s);
            if (loginMode == 0) {
                webView.loadUrl(newUrl);
            } else {
                webView.callHandler("requestLogin", new String[]{newUrl}, null);
            }
        }
    };

    /**
     * Guards native_openMarket: set when a quote load starts and cleared by the stock,
     * network-error and message observers, so repeated taps during a load are ignored.
     */
    private boolean marketOpening = false;
    private androidx.lifecycle.Observer<StockItem> stockObserver = new androidx.lifecycle.Observer<StockItem>() {
        @Override
        public final void onChanged(StockItem stockItem) {
            if (stockItem != null) {
                TradeOption tradeOption = new TradeOption();
                tradeOption.optionType = "2";
                // productCode was stored by the native_openMarket call that started this load.
                tradeOption.optionValue = productCode;
                StockNavigator.openStockDetailWithFollow(ExpertWebActivity.this, stockItem, tradeOption);

                marketOpening = false;
            }
        }
    };

    private androidx.lifecycle.Observer<ErrorKind> refreshObserver = new androidx.lifecycle.Observer<ErrorKind>() {
        @Override
        public void onChanged(ErrorKind kind) {
            marketOpening = false;
        }
    };

    private androidx.lifecycle.Observer<String> errorObserver = new androidx.lifecycle.Observer<String>() {
        @Override
        public void onChanged(String s) {
            marketOpening = false;
        }
    };


    private String productCode;

    /**
     * Maps the application package name to the marketing_channel value; getAppKey supplies a
     * fallback for packages not listed.
     */
    private static final Map<String, String> appKeys = new ArrayMap<>();

    static {
        appKeys.put("", "");
        appKeys.put("cn.com.ralvilix.jl.debug", "");
        appKeys.put("com.sytenia.stock", "");
        appKeys.put("com.sytenia.stock.debug", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        titleView = findViewById(R.id.title);

        shareButton = findViewById(R.id.share);
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(this);

        webView = findViewById(R.id.webView);
        // Passing true also clears the disk cache, so each opening fetches the page again.
        webView.clearCache(true);
        // Exposes this activity's @JavascriptInterface methods to page script through the dsbridge
        // bridge.
        webView.setJavascriptInterface(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Takes the file name between the last "/" and the last "."; for example
                    // ".../m/list.html" gives "list", which calls the handler "list_pageStart". A
                    // URL without a dot after its last slash throws and the catch skips the call.
                    final String pageName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                    // The start handler is called only after some page has reported its info
                    // through native_setPageInfo.
                    if (pageInfo != null) {
                        webView.callHandler(pageName.concat("_pageStart"), new Object[0], null);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                messageController.hideLoading();
                // Alert id 5 makes onOkClicked finish the activity once the user confirms.
                messageController.showAlert(null, "", 5);
            }
        });

        // Resolves a menu id to a page URL and delivers it to openPage through the observer below.
        FuncViewModel viewModel = new FuncViewModel();
        viewModel.getUrlLiveData().observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String url) {
                openPage(url);
            }
        });
        Intent intent = getIntent();
        String pageType = intent.getStringExtra("PageType");
        // "PageTypeList" and "PageTypeMine" load the URL asynchronously; "PageTypeURL" opens the
        // given URL now; any other type loads nothing.
        switch (pageType) {
            case "PageTypeList":
                //根据菜单ID查找对应的URL
                viewModel.loadFunc("master_homepage");
                break;
            case "PageTypeMine":
                viewModel.loadFunc("master_mine");
                break;
            case "PageTypeURL":
                String pageUrl = intent.getStringExtra("PageURL");
                openPage(pageUrl);
                break;
        }

        // The loading indicator stays until native_setPageInfo or an HTTP error hides it.
        messageController.showLoading("", 0);
    }

    /**
     * Saves url as the base that buildPageUrl and later token results build on; a URL that is null
     * or does not start with "http" is saved but not loaded.
     */
    private void openPage(final String url) {
        Logger.d(TAG, "".concat(String.valueOf(url)));
        this.url = url;

        // 有普通账户登录信息时，先请求令牌再加载页面
        if (null != url && url.startsWith("http")) {
            TradeLoginViewModel viewModel = new TradeLoginViewModel();
            // With a saved common-account page and no verified state, a token is requested first
            // and loginUrlObserver loads the page in mode 0; otherwise the page loads at once
            // without a token.
            if (null != AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON) &&
                    !AccountManager.isVerified()) {
                loginMode = 0;
                viewModel.tokenLiveData.observe(this, loginUrlObserver);
                TradeLoginViewModel.requestTrade(viewModel, AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON).comUrl);
            } else {
                String newUrl = buildPageUrl(null);
                webView.loadUrl(newUrl);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 and 20 follow registration for login and for buy; on success each goes on to
        // trade login with code 11 or 21. Those codes then call startLogin or queryOrderInfo
        // unless the user canceled.
        if (requestCode == 10) {        // 注册完成后立即登录
            if (resultCode == RESULT_OK) {
                TradeStatusManager.ensureLoggedInForActivity(this, 11, LoginType.LOGIN_TYPE_COMMON);
            }
        } else if (requestCode == 20) {        // 注册完成后立即登录
            if (resultCode == RESULT_OK) {
                TradeStatusManager.ensureLoggedInForActivity(this, 21, LoginType.LOGIN_TYPE_COMMON);
            }
        } else if (requestCode == 11) {
            if (resultCode == RESULT_CANCELED) {
                Logger.d(TAG, "");
            } else {
                startLogin();
            }
        } else if (requestCode == 21) {
            if (resultCode == RESULT_CANCELED) {
                // do nothing
            } else {
                queryOrderInfo();
            }
        }
    }

    /**
     * Requests a trade token in mode 1, so loginUrlObserver passes the token URL to the page's
     * requestLogin handler instead of reloading; network and message errors are shown to the user.
     */
    private void startLogin() {
        TradeLoginViewModel viewModel = new TradeLoginViewModel();
        loginMode = 1;
        viewModel.netErrorLiveData.observe(ExpertWebActivity.this, sessionObserver);
        viewModel.errorMsgLiveData.observe(ExpertWebActivity.this, tokenObserver);
        viewModel.tokenLiveData.observe(ExpertWebActivity.this, loginUrlObserver);
        TradeLoginViewModel.requestTrade(viewModel, AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON).comUrl);

    }

    /**
     * Sends buyParams and answers jsCallback once. An error replies with errorCode -5, plus
     * errorMessage when present. A result replies with its JSON, and if it carries a page jump,
     * confirm dialog 2 is shown.
     */
    private void queryOrderInfo() {
        //已经可以下单，查询详细信息
        BuyViewModel buyViewModel = new BuyViewModel();
        buyViewModel.getErrorMessage().observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public void onChanged(String error) {
                messageController.hideLoading();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", -5);
                    if (error != null) {
                        jsonObject.put("errorMessage", error);
                    }
                } catch (JSONException ignored) {
                }
                jsCallback.complete(jsonObject.toString());
            }
        });
        buyViewModel.getResult().observe(this, new androidx.lifecycle.Observer<BuyViewModel.Result>() {
            @Override
            public void onChanged(BuyViewModel.Result result) {
                messageController.hideLoading();
                if (result != null) {
                    jsCallback.complete(result.getJsonRet().toString());
                    errorInfo = result.getPage();

                    if (null != errorInfo) {
                        messageController.showConfirmCode(null, errorInfo.getMsg(), errorInfo.getConfirmBtn(), 2);
                    }
                }
            }
        });
        messageController.showLoading(null, 0);

        buyViewModel.requestBuy(buyParams);
    }

    @JavascriptInterface
    public void native_setPageInfo(JSONObject args) {
        // Page script calls arrive on the bridge thread; the views need the UI thread.
        runOnUiThread(() -> {
            messageController.hideLoading();

            // Missing keys fall back to optString and optBoolean defaults instead of throwing.
            pageInfo = new PageInfo(args.optString("title"), args.optBoolean("isShow"), args.optString("name"));

            final String title = pageInfo.title;
            final boolean isShow = pageInfo.showShare;
            titleView.setText(title);
            shareButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

            // Only the first reported page name is kept, unless native_setFirstPageFlag set it
            // earlier; onBackPressed compares against it.
            if (firstPageName == null) {
                firstPageName = pageInfo.name;
            }
        });
    }

    @JavascriptInterface
    public void native_login(final JSONObject args) {
        Logger.d(TAG, "Login ".concat(String.valueOf(args)));
        // The url from the script becomes the base for the token URL that startLogin produces.
        url = args.optString("url");
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            //没有手机号，去注册
            RegisterLauncher.startRegisterForResult(this, 10);
        } else {
            // A true return leads straight to startLogin; code 11 matches the onActivityResult
            // branch that also calls startLogin.
            if (TradeStatusManager.ensureLoggedInForActivity(this, 11, LoginType.LOGIN_TYPE_COMMON)) {
                // Page script calls arrive on the bridge thread; LiveData needs the UI thread.
                runOnUiThread(this::startLogin);
            }
        }
    }

    @JavascriptInterface
    public void native_openMarket(JSONObject args) {
        Logger.d(TAG, "Stock ".concat(String.valueOf(args)));
        // Page script calls arrive on the bridge thread; LiveData needs the UI thread.
        runOnUiThread(() -> {
            // The check and the flag change both run on the UI thread, where the observers also
            // clear the flag, so they cannot interleave.
            if (!marketOpening) {
                marketOpening = true;
                productCode = args.optString("prdcode");
                QuoteViewModel viewModel = new QuoteViewModel();
                viewModel.getItemLiveData().observe(this, stockObserver);
                viewModel.getNetErrorLiveData().observe(ExpertWebActivity.this, refreshObserver);
                viewModel.getMessageLiveData().observe(ExpertWebActivity.this, errorObserver);
                viewModel.loadQuote(args.optString("stockcode"), args.optString("marketType"));
            }
        });
    }

    @JavascriptInterface
    public void native_buy(final JSONObject args, CompletionHandler callback) {
        Logger.d(TAG, "".concat(String.valueOf(args)));
        // Stored before any registration or login step, so queryOrderInfo can use them after
        // onActivityResult returns.
        buyParams = args;
        jsCallback = callback;
        if (!LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            //没有手机号，去注册
            RegisterLauncher.startRegisterForResult(this, 20);
        } else {
            // A true return queries the order now; code 21 matches the onActivityResult branch
            // that does the same.
            if (TradeStatusManager.ensureLoggedInForActivity(this, 21, LoginType.LOGIN_TYPE_COMMON)) {
                // Page script calls arrive on the bridge thread; LiveData needs the UI thread.
                runOnUiThread(this::queryOrderInfo);
            }
        }
    }

    @JavascriptInterface
    public void native_back(JSONObject args) {
        // Re-runs the named page's start handler, the same handler onPageFinished calls after a
        // load.
        webView.callHandler(args.optString("currentPageName").concat("_pageStart"), new Object[0], null);
    }

    @JavascriptInterface
    public void native_close(JSONObject args) {
        finish();
    }

    private String firstPageName;

    @JavascriptInterface
    public void native_setFirstPageFlag(JSONObject args) throws JSONException {
        // getString throws JSONException when "name" is absent, and firstPageName is then left
        // unchanged.
        firstPageName = args.getString("name");
    }

    @JavascriptInterface
    public void native_openPDF(JSONObject args) throws JSONException {
        final String title = args.optString("title");
        final String url = args.optString("url");
        // Wraps the title and URL in a link object so InfoViewLauncher opens the document.
        TitleTextLink link = new TitleTextLink();
        link.type = "";
        link.title = title;
        link.link = url;
        InfoViewLauncher.openLink(this, link);
    }

    /**
     * Looks up the current package name in appKeys; any package not in the map gets the fixed
     * fallback string.
     */
    private String getAppKey() {
        String result = appKeys.get(getPackageName());
        if (result != null) {
            return result;
        }
        return "ERRR";
    }

    private String buildPageUrl(String s) {
        if (s == null || s.length() != 78) {
            if (s != null) {
                Logger.d(TAG, "" + s.length());
            }
            s = "";
        }
        String token = AesHexCipher.encryptWithPackageKey(s, getApplicationContext());
        return url + "&wssc_channel=ANDROID&token=" + token + "&marketing_channel=" + getAppKey();
    }

    /**
     * Only the share button uses this listener. The page's getShareUrl handler returns JSON with
     * title, content and url; a reply that fails to parse is ignored.
     */
    @Override
    public void onClick(View view) {
        webView.callHandler("getShareUrl", new Object[0], new OnReturnValue() {
            @Override
            public void onValue(String shareJson) {
                Logger.d(TAG, "".concat(String.valueOf(shareJson)));
                try {
                    JSONObject shareInfo = new JSONObject(shareJson);
                    ShareHelper2.showMessage(
                            ExpertWebActivity.this,
                            shareInfo.optString("title"),
                            shareInfo.optString("content"),
                            shareInfo.optString("url")
                    );
                } catch (JSONException ignored) {
                }
            }
        });
    }

    @Override
    public void onOkClicked(int id) {
        // Id 2 opens the page jump from the last buy result; id 5 follows the HTTP error alert and
        // closes the screen.
        switch (id) {
            case 2:
                BuyViewModel.PageJump tmp = errorInfo;
                if (null != errorInfo) {
                    NavigationKt.tryOpenPage(this, tmp.getPage());
                }
                break;

            case 5:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If the current page differs from the first page, the page's own pageBack handler steps
        // back, e.g. first "home" and current "detail". Otherwise, or before any page info
        // arrives, the activity finishes.
        if (pageInfo != null && pageInfo.name != null) {
            if (!firstPageName.equals(pageInfo.name)) {
                webView.callHandler("pageBack", null, null);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Immutable snapshot of what the page last reported through native_setPageInfo: title, whether
     * sharing is shown, and the page name used for back navigation.
     */
    final class PageInfo {
        final String title;
        final boolean showShare;
        final String name;

        PageInfo(String title, boolean showShare, String name) {
            this.title = title;
            this.showShare = showShare;
            this.name = name;
        }
    }
}

/*
 * Hosts a DWebView whose page script calls the @JavascriptInterface methods below, passing JSON
 * arguments and usually a CompletionHandler that carries the reply. The page is either the
 * "PageURL" intent extra or a URL that FuncViewModel resolves for "zx_homepage" and hands back
 * through onChanged. Collection, read and like calls are checked against the stored phone number
 * and passed to ArticleBridge, CollectionRequest, ReadPraiseRequest and the request senders. If a
 * collection is added while the phone number is not a valid mobile number, the call is parked in
 * pendingCollection and the register screen is started for result code 1. onActivityResult then
 * either resumes the call or replies not-logged-in. Back presses walk the web history unless the
 * page has marked itself as the home page.
 */
package cn.com.ralvilix.webinfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.notice.PhoneInfo;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.uac.Authenticated;
import cn.com.ralvilix.uac.UacManager;
import cn.com.ralvilix.viewmodel.FuncViewModel;
import cn.com.ralvilix.viewmodel.QuoteViewModel;
import cn.com.ralvilix.webinfo.article.ArticleBridge;
import cn.com.ralvilix.webinfo.article.CollectionRequest;
import cn.com.ralvilix.webinfo.article.MyCollectionRequest;
import cn.com.ralvilix.webinfo.article.NetRequests;
import cn.com.ralvilix.webinfo.article.ReadPraiseRequest;
import cn.com.ralvilix.webinfo.article.ArticleListPresenter;
import cn.com.ralvilix.webinfo.article.WebInfoLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * The activity implements the raw Observer itself, so it receives the resolved home page URL in
 * onChanged.
 */
@Authenticated(enabled = false)
public class WebInfoActivity extends BaseActivity implements Observer {

    private DWebView webView;
    private TextView titleView;

    private final InteractivePageHost interactor = Interactives.forActivity(this);
    /**
     * Holds 1 when the page's last setNavigationTitle call sent ishome=1. onBackPressed then
     * closes the activity instead of going back through the web history.
     */
    private int isHome = 0;

    private QuoteViewModel quoteHelper;
    /**
     * Set only by addCollectionNews when the user is not logged in, and read back when request
     * code 1 returns.
     */
    private PendingCollection pendingCollection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webinfo_activity);

        findViewById(R.id.backBtn).setOnClickListener(backListener);
        titleView = findViewById(R.id.title);

        webView = findViewById(R.id.webView);
        // Passing true clears the WebView's disk cache as well as its memory cache, so each page
        // is fetched fresh.
        webView.clearCache(true);
        // Registers this activity as the script object, which exposes its @JavascriptInterface
        // methods to the page.
        webView.setJavascriptInterface(this);
        webView.setWebViewClient(new WebViewClient() {

            // Both overloads reload the link in this same WebView. The WebResourceRequest form
            // applies from API 21 and the String form on older platforms.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // One shared ArticleBridge keeps the list type and cursor between getCollectionList calls,
        // and it also creates the inner callbacks used below.
        collectionManager = new ArticleBridge();

        quoteHelper = new QuoteViewModel();
        // gotoQuoteDetail feeds this LiveData, and each non-null StockItem it emits opens the
        // stock detail screen.
        quoteHelper.getItemLiveData().observe(this, stockQuoteCallback);
        webView.setJavascriptInterface(this);
        // Without the extra, the page URL arrives later through FuncViewModel's LiveData, and
        // onChanged loads it.
        final String pageUrl = getIntent().getStringExtra("PageURL");
        if (pageUrl != null) {
            webView.loadUrl(pageUrl);
        } else {
            final FuncViewModel funcViewModel = new FuncViewModel();
            funcViewModel.getUrlLiveData().observe(this, this);
            funcViewModel.loadFunc("zx_homepage");
        }
    }

    @Override
    public final void onChanged(Object value) {
        // The only LiveData this activity observes with itself is FuncViewModel's URL data, so
        // every value arriving here is taken as a String.
        final String url = (String) value;
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one addCollectionNews passes to startRegisterForResult.
        if (requestCode == 1) {
            if (pendingCollection != null) {
                // Type 0 is the only type addCollectionNews sets, so on success the saved add is
                // replayed with the phone number that is now stored.
                if (resultCode == Activity.RESULT_OK) {
                    // Login success.
                    if (pendingCollection.type == 0) {
                        // Continue to add collection.
                        ArticleBridge.addCollection
                            (LoginUtil.getPhoneNum(),
                             pendingCollection.data,
                             pendingCollection.callback);
                    }
                } else {
                    // Notify the user is not logged in.
                    ArticleBridge.replyNotLoggedIn(pendingCollection.callback);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A home page skips the web history, so back closes the activity at once.
        if (1 == isHome) {
            super.onBackPressed();
            return;
        }
        // Other pages step back through the web history first, and the activity closes only when
        // no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // ---- JavaScript APIs below ----

    private Observer<StockItem> stockQuoteCallback = new Observer<StockItem>() {
        @Override
        public void onChanged(StockItem item) {
            // Null items from the LiveData are ignored, so no detail screen is opened for them.
            if (item != null) {
                StockNavigator.openStockDetail(WebInfoActivity.this, item);
            }
        }
    };

    @JavascriptInterface
    void getStockQuote(JSONObject arg, CompletionHandler handler) {
        WebInfoLogger.logData("getStockQuote", arg);
        StockQuoteBridge.start(this, arg, handler);
    }

    @JavascriptInterface
    void getStockCollectionInfo(JSONObject arg, CompletionHandler handler) {
        WebInfoLogger.logData("getStockCollectionInfo", arg);
        // For example {"type":3,"count":10} switches the list to type 3 and restarts it. A call
        // with no type continues the current list with the default count of 20.
        getCollectionList(arg, handler);
    }

    @JavascriptInterface
    void gotoQuoteDetail(JSONObject data) {
        WebInfoLogger.logData("gotoQuoteDetail", data);
        // Page script calls arrive on the bridge thread; the request's reply and LiveData need the UI thread.
        runOnUiThread(() -> quoteHelper.loadQuote(data.optString("code"),
                              String.valueOf(data.optInt("market"))));
    }

    @JavascriptInterface
    void getMyCollectionNews(JSONObject data, CompletionHandler handler) {
        WebInfoLogger.logData("getMyCollectionNews", data);
        getMyCollection(data, handler);
    }

    @JavascriptInterface
    void getCollectionNewsMark(JSONObject data, CompletionHandler handler) {
        WebInfoLogger.logData("getCollectionNewsMark", data);
        // optString gives an empty string for a missing id, and requestCollectionMark hands that
        // to isValidId like any other id.
        requestCollectionMark(data.optString("id"), handler);
    }

    @JavascriptInterface
    void addCollectionNews(JSONObject data, CompletionHandler handler) {
        WebInfoLogger.logData("addCollectionNews", data);
        // A user counts as logged in only when the stored phone number passes isMobileNumber.
        if (LoginUtil.isMobileNumber(LoginUtil.getPhoneNum())) {
            ArticleBridge.addCollection(LoginUtil.getPhoneNum(), data, handler);
        } else {
            // The data and handler are kept so the page's call can be answered after the register
            // screen returns, and this call sends no reply itself.
            final PendingCollection pending = new PendingCollection();
            pending.data = data;
            pending.type = 0;
            pending.callback = handler;
            this.pendingCollection = pending;
            RegisterLauncher.startRegisterForResult(this, 1);
        }
    }

    @JavascriptInterface
    void deleteCollectionNews(JSONObject data, CompletionHandler handler) {
        WebInfoLogger.logData("deleteCollectionNews", data);
        // Unlike adding, removing a collection is not deferred. Without a valid number the handler
        // gets the not-logged-in reply immediately.
        if (LoginUtil.isMobileNumber(LoginUtil.getPhoneNum())) {
            requestRemoveCollection(LoginUtil.getPhoneNum(), data.optString("id"), handler);
        } else {
            ArticleBridge.replyNotLoggedIn(handler);
        }
    }

    @JavascriptInterface
    void getNewsBrowserLikeCount(JSONObject data, CompletionHandler handler) {
        WebInfoLogger.logData("getNewsBrowserLikeCount", data);
        // checkRead either queries the counts for an article already read or reports the read for
        // a new one.
        checkRead(data.optString("id"), handler);
    }

    @JavascriptInterface
    void getNewsLikeMark(JSONObject data, CompletionHandler handler) {
        WebInfoLogger.logData("getNewsLikeMark", data);
        String id = data.optString("id");
        // isValidId receives the handler, and this method returns without sending any reply of its
        // own when the id is rejected.
        if (!ArticleBridge.isValidId(id, handler)) {
            return;
        }
        JSONObject retObj = new JSONObject();
        // The mark comes from ReadPraiseRequest.isPraised with no network request, so the reply is
        // {"mark":1} for a praised article and {"mark":0} otherwise.
        if (ReadPraiseRequest.isPraised(id)) {
            try {
                retObj.put("mark", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                retObj.put("mark", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArticleBridge.replySuccess(handler, retObj);
    }

    @JavascriptInterface
    void updateNewsBrowserLike(JSONObject data, CompletionHandler handler) {
        WebInfoLogger.logData("updateNewsBrowserLike", data);
        // Missing browserMark or likeMark flags read as 0, and praiseReaded skips the step for any
        // flag that is 0.
        praiseReaded(LoginUtil.getPhoneNum(),
                     data.optString("id"),
                     data.optInt("browserMark"),
                     data.optInt("likeMark"),
                     handler);
    }

    @JavascriptInterface
    void setDataAcquisition(JSONObject args) {
        WebInfoLogger.logData("setDataAcquisition", args);
        String pageName = args.optString("pageName");
        // Nothing is reported unless pageName is non-empty.
        if (pageName != null && pageName.length() > 0) {
            JSONObject dataEx = args.optJSONObject("dataEx");
            Map<String, String> params = new HashMap<>();
            // Each dataEx value is turned into a string with toString. For example
            // {"n":5,"ok":true} becomes n→"5" and ok→"true".
            Iterator<String> it = dataEx.keys();
            while (it.hasNext()) {
                String key = it.next();
                params.put(key, dataEx.opt(key).toString());
            }
            // Events go out only when reportMode is non-zero, and pending parameters are flushed
            // before this event map is sent.
            if (UacManager.reportMode != 0) {
                UacManager.INSTANCE.flushParams();
                UacManager.delegate.sendEventMap(pageName, params);
            }
        }
    }

    @JavascriptInterface
    void setNavigationTitle(JSONObject data) {
        WebInfoLogger.logData("setNavigationTitle", data);
        String title = data.optString("title");
        // Page script calls arrive on the bridge thread; the title view needs the UI thread.
        runOnUiThread(() -> titleView.setText(title));
        // The flag is reset on every call because ishome defaults to 0. A later page that omits it
        // therefore returns back presses to web history.
        isHome = data.optInt("ishome", 0);
    }

    @JavascriptInterface
    void shareUrl(JSONObject data) {
        WebInfoLogger.logData("shareUrl", data);
        final String title = data.optString("title");
        final String url = data.optString("url");
        // The share dialog gets the page's title and URL together with a fixed message text.
        if (title != null && url != null) {
            final String msg = "\u7cbe\u5f69\u8d44\u8baf\uff0c\u5c3d\u5728\u661f\u6d77";
            ShareHelper2.showMessage(WebInfoActivity.this, title, msg, url);
        }
    }

    // ---- Article collection management ----

    private ArticleBridge collectionManager;

    private void getCollectionList(JSONObject req, CompletionHandler handler) {
        final ArticleBridge manager = this.collectionManager;
        // A missing type reads as -1 and keeps the bridge's current type and cursor. A missing
        // count reads as 20.
        final int type = req.optInt("type", -1);
        final int count = req.optInt("count", 20);
        // A new type restarts the list from the first page.
        if (type != -1) {
            manager.mType = type;
            manager.cursor = "";
        }
        // The result callback is an inner instance of the shared bridge, and loading starts at the
        // cursor the bridge holds, so calls without a type reuse that cursor.
        new ArticleListPresenter(manager.new ArticleListResultCallback(handler), manager.mType, count)
                .load(manager.cursor);
    }

    private void getMyCollection(JSONObject req, CompletionHandler handler) {
        // A user who is not logged in gets a success reply with an empty array, not an error.
        if (LoginUtil.isMobileNumber(LoginUtil.getPhoneNum())) {
            new MyCollectionRequest(collectionManager.new ArticleListBridgeCallback(handler))
                    .loadNext("phone_num=".concat(String.valueOf(LoginUtil.getPhoneNum())));
        } else {
            final JSONArray arr = new JSONArray();
            ArticleBridge.replySuccess(handler, arr);
        }
    }

    private void requestCollectionMark(String id, CompletionHandler callback) {
        // Nothing below runs for an id that isValidId rejects.
        if (ArticleBridge.isValidId(id, callback)) {
            if (LoginUtil.isMobileNumber(LoginUtil.getPhoneNum())) {
                final CollectionRequest request =
                        new CollectionRequest(new ArticleBridge.CollectionBridgeCallback(id, callback));
                final String phone = LoginUtil.getPhoneNum();
                if (id != null && phone != null) {
                    // Answer from the cached collection ids when they are loaded.
                    if (CollectionRequest.collectionIds != null) {
                        ((CollectionRequest.CollectionCallback) request.listener)
                                .onChecked(CollectionRequest.collectionIds.contains(id));
                        return;
                    }
                    // The os value is "Android" followed directly by PhoneInfo.osVersion, with no
                    // separator.
                    String params = "tc_mfuncno=1800&tc_sfuncno=24&os=Android" + PhoneInfo.osVersion;
                    params = params + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
                    params = params + "&phone_num=" + phone;
                    params = params + "&zid=" + id;
                    // The article id is stored on the request before sending so that the check's
                    // result can be matched to it.
                    request.articleId = id;
                    NetRequests.send("info_check_collection", params, request);
                }
            } else {
                // Without a login, the reply always reports mark 0 for the requested id and no
                // request is sent.
                final JSONObject retObj = new JSONObject();
                try {
                    retObj.put("id", id);
                    retObj.put("mark", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArticleBridge.replySuccess(callback, retObj);
            }
        }
    }

    private void requestRemoveCollection(String phone, String id, CompletionHandler callback) {
        if (ArticleBridge.isValidId(id, callback)) {
            final CollectionRequest request =
                new CollectionRequest(new ArticleBridge.CollectionBridgeCallback(id, callback));
            if (phone != null && id != null) {
                // The removal request is built like the check in requestCollectionMark but uses
                // function 22, and the article id goes last as zid.
                String params = "tc_mfuncno=1800&tc_sfuncno=22&os=Android" + PhoneInfo.osVersion;
                params = params + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
                params = params + "&phone_num=" + phone;
                NetRequests.send("info_remove_collection", params + "&zid=" + id, request);
            }
        }
    }

    private void praiseReaded(String phone, String id, int read, int like, CompletionHandler callback) {
        if (ArticleBridge.isValidId(id, callback)) {
            // Read first.
            if (read == 1) {
                // The read step never returns, so a call that sets both marks goes on to the like
                // step even after the error reply for an article already read.
                if (ReadPraiseRequest.isRead(id)) {
                    ArticleBridge.replyError(callback, -1, "\u5df2\u6d4f\u89c8");
                } else {
                    new ReadPraiseRequest(collectionManager.new ReadPraiseBridgeCallback(id, callback))
                            .readArticle(id, phone);
                }
            }
            // Then like.
            if (like == 1) {
                // A like for an article already praised gets an error reply, and no request is
                // sent.
                if (ReadPraiseRequest.isPraised(id)) {
                    ArticleBridge.replyError(callback, -1, "\u5df2\u70b9\u8d5e");
                    return;
                }
                final ReadPraiseRequest request =
                        new ReadPraiseRequest(collectionManager.new ReadPraiseBridgeCallback(id, callback));
                if (id != null && phone != null && !ReadPraiseRequest.isPraised(id)) {
                    String params = "tc_mfuncno=1800&tc_sfuncno=20&os=Android" + PhoneInfo.osVersion;
                    params = params + "&soft_name=" + NoticeConfig.DEFAULT_VALUE;
                    // The phone number is already known to be non-null here, so the query string
                    // always carries phone_num before zid.
                    params = (phone != null ? params + "&phone_num=" + phone : params) + "&zid=" + id;
                    params = params + "&lls=0&zs=1";
                    // The praise id is stored so the request can tell which article its reply
                    // belongs to.
                    request.praiseId = id;
                    NetRequests.send("info_praise", params, request);
                }
            }
        }
    }

    private void checkRead(String id, CompletionHandler callback) {
        if (ArticleBridge.isValidId(id, callback)) {
            // Already read: only query the counts.
            if (ReadPraiseRequest.isRead(id)) {
                final ReadPraiseRequest request =
                    new ReadPraiseRequest(collectionManager.new ReadPraiseBridgeCallback(id, callback));
                if (id != null) {
                    HqRequestSender.send("info_read_praise_query",
                            "tc_mfuncno=1100&tc_sfuncno=228&zid=" + id, request);
                }
            } else {
                // Not read yet: report the read.
                new ReadPraiseRequest(collectionManager.new ReadPraiseBridgeCallback(id, callback))
                    .readArticle(id, LoginUtil.getPhoneNum());
            }
        }
    }
}

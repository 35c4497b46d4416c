/*
 * Shows a precious-metal web page in a dsbridge DWebView and serves the page's native_* script
 * calls: login, buying, sharing, opening PDFs, event reporting, and taking or picking photos. The
 * start URL comes from the "PageURL" extra or from FuncViewModel. loadPage then builds the web
 * view and, when a common-login legacy page exists and the account is not verified, fetches a
 * token through startLogin before loading. buildUrl encrypts the token into the URL, and
 * loginStage decides whether that URL is loaded (0) or handed to the page's requestLogin handler
 * (1). Activity results, permission results and dialog OK codes then complete bridge callbacks or
 * call page handlers.
 */
package cn.com.ralvilix.supermarket.preciousmetal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.RegisterLauncher;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.RalvilixCameraPlusActivity;
import cn.com.ralvilix.chinastockopenaccount.utils.CameraUtil;
import cn.com.ralvilix.infoview.BuyViewModel;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.navigation.NavigationKt;
import cn.com.ralvilix.share.ShareHelper2;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.crypto.AesEncryptor;
import cn.com.ralvilix.trade.TradeLoginViewModel;
import cn.com.ralvilix.trade.TradeStatusManager;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.Logger;
import cn.com.ralvilix.viewmodel.FuncViewModel;

import com.talvirex.net.ErrorKind;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class PreciousMetalActivity extends BaseActivity implements MessageDialogFragment.MessageResultListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String push = getIntent().getStringExtra("PageURL");
        // A pushed URL is loaded directly. Otherwise the "gjs_homepage" function URL is looked up,
        // and each value it emits calls loadPage again.
        if (push != null) {
            loadPage(push);
        } else {
            FuncViewModel viewModel = new FuncViewModel();
            viewModel.getUrlLiveData().observe(this, new Observer<String>() {
                @Override
                public void onChanged(final String url) {
                    loadPage(url);
                }
            });
            viewModel.loadFunc("gjs_homepage");
        }
    }

    private static final String TAG = "PreciousMetalActivity";
    /**
     * Maps a package name to the marketing channel that buildUrl appends; getAppKey returns "ERRR"
     * for any package not listed.
     */
    private static Map<String, String> appKeys = new HashMap<>();
    static {
        appKeys.put("", "");
        appKeys.put("cn.com.ralvilix.jl.debug", "");
        appKeys.put("com.sytenia.stock", "");
        appKeys.put("com.sytenia.stock.debug", "");
    }

    private final InteractivePageHost progress = Interactives.forActivity(this);
    private TradeLoginViewModel viewModel = new TradeLoginViewModel();
    private DWebView webView;
    private String url;
    /**
     * Set from the latest buy result; onOkClicked(2) opens its page.
     */
    private BuyViewModel.PageJump pendingNotice;
    /**
     * 0 while the first page load waits for a token, 1 after the page asked for login. The three
     * login observers read it.
     */
    private int loginStage;
    /**
     * Completion handler of the latest native_buy call; a newer call replaces it. The buy result
     * or onOkClicked(1) completes it.
     */
    private CompletionHandler bridge;

    private void initWebView() {
        webView.clearCache(true);
        // Exposes this activity's @JavascriptInterface methods to page script through dsbridge.
        webView.setJavascriptInterface(this);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PreciousMetalActivity.this);
                builder.setMessage(message)
                        .setPositiveButton("", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                result.confirm();
                            }
                        });
                builder.create().show();
                return true;
            }
        });
    }


    private Observer<ErrorKind> dataObserver = new Observer<ErrorKind>() {
        @Override
        public void onChanged(ErrorKind errorKind) {
            // Dialogs are closed here only at stage 0; at stage 1 they stay open until something
            // else dismisses them, such as native_closeProgress.
            if (loginStage == 0) {
                progress.dismissDialogs();
            }
            if (errorKind != null) {
                progress.showErrorKind(errorKind);
            }
        }
    };

    private Observer<String> tokenObserver = new Observer<String>() {
        @Override
        public void onChanged(final String errorMsg) {
            if (loginStage == 0) {
                progress.dismissDialogs();
            }
            if (errorMsg != null) {
                progress.showError(errorMsg);
            }
        }
    };

    private Observer<String> urlObserver = new Observer<String>() {
        @Override
        public void onChanged(String url) {
            // The fetched token goes through buildUrl, which encrypts it into the token parameter.
            String targetUrl = buildUrl(url);
            // Stage 0 loads the full URL in the web view. Stage 1 passes it to the page's
            // requestLogin handler, so the page continues from its current state.
            if (loginStage == 0) {
                Logger.d(TAG, "".concat(String.valueOf(targetUrl)));
                webView.loadUrl(targetUrl);
            } else {
                Logger.d(TAG, "".concat(String.valueOf(targetUrl)));
                webView.callHandler("requestLogin", new String[]{targetUrl}, null);
            }
        }
    };


    private void loadPage(final String pageUrl) {
        Logger.d(TAG, "".concat(String.valueOf(pageUrl)));
        // Only values starting with "http" open the web view. Null or any other value shows the
        // precious_metal_expect_later layout with a back button.
        if (pageUrl != null && pageUrl.startsWith("http")) {
            url = pageUrl;
            // Each call creates a new web view and replaces the content view, so a later URL from
            // FuncViewModel discards the previous page.
            webView = new DWebView(this);
            setContentView(webView);
            initWebView();
            // The page loads at once when there is no common-login legacy page or the account is
            // verified. Otherwise startLogin(0) fetches a token first, and urlObserver loads the
            // page.
            if (AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON) == null || AccountManager.isVerified()) {
                webView.loadUrl(buildUrl(null));
            } else {
                startLogin(0);
            }
            progress.showToastCode("", 0);
        } else {
            setContentView(R.layout.precious_metal_expect_later);
            findViewById(R.id.backBtn).setOnClickListener(backListener);
            ((TextView) findViewById(R.id.title)).setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Back is asked of the page's goBack handler rather than WebView.goBack, so the page
        // controls its own history. With no web view or no history, the activity closes.
        if (webView != null && webView.canGoBack()) {
            webView.callHandler("goBack", new Object[0],null);
        } else {
            finish();
        }
    }

    private void startLogin(final int stage) {
        // Set before the fetch so the observers read the stage of this request.
        loginStage = stage;
        // The same observers and owner are registered on every call; LiveData ignores an owner and
        // observer pair that is already registered.
        viewModel.netErrorLiveData.observe(this, dataObserver);
        viewModel.errorMsgLiveData.observe(this, tokenObserver);
        viewModel.tokenLiveData.observe(this, urlObserver);
        // Requires a non-null common-login legacy page; loadPage checks for one before starting
        // stage 0.
        String legacyPageId = AccountManager.getLegacyPage(LoginType.LOGIN_TYPE_COMMON).comUrl;
        viewModel.fetchTradeParams(legacyPageId, "3");
    }


    @JavascriptInterface
    public void native_closeProgress(JSONObject arg) {
        // Lets the page close the host dialogs itself, since the login observers only close them
        // at stage 0.
        progress.dismissDialogs();
    }

    @JavascriptInterface
    public void native_login(JSONObject arg) {
        Logger.d(TAG, "Login ".concat(String.valueOf(arg)));
        // Replaces the base URL, so buildUrl later builds the token URL on the page-supplied url.
        url = arg.optString("url");
        // A phone number that isn't a mobile number goes to registration with request 10, whose
        // result leads back to the login check in onActivityResult.
        if (LoginUtil.isMobileNumber(PhoneHolder.getPhoneNum())) {
            // A true return starts stage 1 immediately. Because request code 11 is passed,
            // onActivityResult starts stage 1 once the login screen returns.
            if (TradeStatusManager.ensureLoggedInForActivity(this, 11, LoginType.LOGIN_TYPE_COMMON)) {
                // Page script calls arrive on the bridge thread; LiveData needs the UI thread.
                runOnUiThread(() -> startLogin(1));
            }
        } else {
            RegisterLauncher.startRegisterForResult(this, 10);
        }
    }


    @JavascriptInterface
    public void native_buy(JSONObject arg, CompletionHandler cb) {
        Logger.d(TAG, "".concat(String.valueOf(arg)));
        // Kept in a field because the result arrives later on a LiveData observer, and
        // onOkClicked(1) may complete it instead.
        bridge = cb;
        // Page script calls arrive on the bridge thread; LiveData and the dialogs need the UI thread.
        runOnUiThread(() -> {
            BuyViewModel viewModel = new BuyViewModel();
            viewModel.getErrorMessage().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String msg) {
                    progress.dismissDialogs();
                    // An error closes dialogs and shows a toast but does not complete the page
                    // callback.
                    if (msg != null) {
                        progress.showToastWithTitle(null,msg, 1);
                    }
                }
            });
            viewModel.getResult().observe(this, new Observer<BuyViewModel.Result>() {
                @Override
                public void onChanged(BuyViewModel.Result buyResult) {
                    progress.dismissDialogs();
                    if (buyResult != null) {
                        // The page first receives the buy result's JSON. A PageJump, if present,
                        // is then shown as a confirm dialog with code 2, and its OK opens that
                        // page.
                        bridge.complete(buyResult.getJsonRet().toString());
                        pendingNotice = buyResult.getPage();
                        if (pendingNotice != null) {
                            progress.showConfirmCode(null,pendingNotice.getMsg(),pendingNotice.getConfirmBtn(), 2);
                        }
                    }
                }
            });
            progress.showToastCode(null, 0);
            viewModel.requestBuy(arg);
        });
    }

    @JavascriptInterface
    public void native_share(JSONObject arg) {
        Logger.i(TAG, "".concat(String.valueOf(arg)));
        ShareHelper2.showMessage(this, arg.optString("title"), arg.optString("content"), arg.optString("url"));
    }

    @JavascriptInterface
    public void native_close(JSONObject arg) throws JSONException {
        finish();
    }

    @JavascriptInterface
    public void native_openPDF(JSONObject arg) throws JSONException {
        String title = arg.optString("title");
        String url = arg.optString("url");
        TitleTextLink link = new TitleTextLink();
        link.type = "";
        link.title = title;
        link.link = url;
        InfoViewLauncher.open(this, link);
    }

    @JavascriptInterface
    public void native_collectPoint(JSONObject arg) throws JSONException {
        // getString throws JSONException when "type" is missing, so nothing is reported. The type
        // also ends up in params because its value is a string.
        String eventName = arg.getString("type");
        Map<String, String> params = new androidx.collection.ArrayMap<>();
        Iterator keys = arg.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = arg.get(key);
            // Only string values are forwarded; numbers, booleans and nested objects are dropped.
            if (value instanceof String) {
                params.put(key, (String) value);
            }
        }
        UacReportKt.reportStringEvent(eventName, params);
    }

    @JavascriptInterface
    public void native_takePhoto(JSONObject arg) throws JSONException { //拍摄照片
        // On Android 6.0 and later, a missing CAMERA permission is requested with code 1, and
        // onRequestPermissionsResult then opens the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            }
        }
        openCamera();
    }

    @JavascriptInterface
    public void native_selectAlbum(JSONObject arg) throws JSONException { //选择相册
        // Same flow as native_takePhoto, using WRITE_EXTERNAL_STORAGE and code 2, ending in
        // pickAlbumImage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionReadStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
        pickAlbumImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only the first result is checked, because each request asks for a single
                // permission.
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }
                break;
            case 2:
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    pickAlbumImage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 10 and 11 match the literals native_login passes for registration and login; 7 and 8 are the
     * camera and album results.
     */
    private static final int REQUEST_LOGIN1 = 10;
    private static final int REQUEST_LOGIN2 = 11;
    private static final int REQUEST_TAKE_PHOTO = 7;
    private static final int REQUEST_SELECT_ALBUM = 8;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN1) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful registration the login check runs, and stage 1 starts if it
                // returns true.
                if (TradeStatusManager.ensureLoggedInForActivity(this, 11, LoginType.LOGIN_TYPE_COMMON)) {
                    startLogin(1);
                }
            }
        } else if (requestCode == REQUEST_LOGIN2) {
            if (resultCode == Activity.RESULT_CANCELED) {
                Logger.d(TAG, "");
            } else {
                // Any result other than cancel starts stage 1.
                startLogin(1);
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo data doesn't come from the result Intent; it is read from
                // RalvilixCameraPlusActivity's static encodeStr.
                webView.callHandler("takePhotoCallback",new Object[] { RalvilixCameraPlusActivity.encodeStr },null);
            }
        } else if (requestCode == REQUEST_SELECT_ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri albumUri = data.getData();
                if (albumUri == null) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The picked image is resolved to a file path, resized by CameraUtil, and sent
                // Base64-encoded; NO_WRAP keeps it a single line for the page handler.
                File albumFile = uri2File(albumUri, data.getType());
                if (albumFile != null && albumFile.exists()) {
                    byte[] buf = CameraUtil.resizePictureForBuf(albumFile.getAbsolutePath(), 800f, 600f, 70);
                    if (buf != null) {
                        String base64 = "".concat(String.valueOf(Base64.encodeToString(buf, Base64.NO_WRAP)));
                        webView.callHandler("selectPhotoCallback",new Object[] { base64 },null);
                    }
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final void onOkClicked(int code) {
        JSONObject errPayload = new JSONObject();
        switch (code) {
            case 1: {
                try {
                    // Code 1 answers the stored buy callback with errorCode -5, so it needs an
                    // earlier native_buy to have set bridge.
                    errPayload.put("errorCode", -5);
                } catch (JSONException e) { /* ignore */ }
                bridge.complete(errPayload.toString());
            }
            break;
            case 2:
                if (pendingNotice != null) {
                    NavigationKt.tryOpenPage(this, pendingNotice.getPage());
                }
                break;
            case 5:
                finish();
                break;
        }
    }

    private void pickAlbumImage() {
        String sdStatus = Environment.getExternalStorageState();
        // Album picking needs mounted external storage; otherwise only a toast is shown.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
        } else {		// 选择本地相册图片
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, REQUEST_SELECT_ALBUM);
        }
    }

    private void openCamera() {
        Intent intent;
        intent = new Intent(this, RalvilixCameraPlusActivity.class);
        intent.putExtra("cameraType", 0);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 将传入的URI转成file文件并返回
     * @param uri 选择文件后返回的uri
     * @param fileType 选取文件的类型
     * @return 由uri转换成的文件
     */
    private File uri2File(Uri uri, String fileType) {
        // From KitKat on, the document-id lookup is tried first, and any exception in it falls
        // back to getFile4Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return getFile4UriKITKATUp(uri);
            } catch (Exception e) {
            }
        }
        return getFile4Uri(uri, fileType);
    }

    private File getFile4UriKITKATUp(Uri uri) {
        Cursor cursor = null;
        try {
            // A document id has the form "type:id"; for example "image:42" gives "42", which
            // becomes the selection argument against MediaStore's image table. An id without a
            // colon throws, and uri2File catches that.
            String id = DocumentsContract.getDocumentId(uri);
            String[] split = id.split(":");
            id = split[1];
            final String column = MediaStore.Images.Media.DATA;
            final String[] projection = {column};
            final String selection = "";
            final String selectionArgs[] = {id};
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    selectionArgs, null);
            int index = cursor.getColumnIndex(projection[0]);
            // Returns the DATA path of the first row; an empty result returns null without trying
            // the fallback.
            if (cursor.moveToFirst()) {
                return new File(cursor.getString(index));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private File getFile4Uri(Uri uri, String fileType) {
        String path = null;
        Uri newUri = uri;
        // A file-scheme image Uri is first mapped to its MediaStore row by matching the decoded
        // path against the DATA column.
        if(uri.getScheme().equals("file") && fileType != null && fileType.contains("image/")) {
            String filePath = uri.getEncodedPath();
            if(filePath != null) {
                String imagePath = Uri.decode(filePath);
                ContentResolver cr = getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { "" },
                        buff.toString(), new String[] { imagePath }, null);
                int index = 0;
                // The integer from each row overwrites index, so the last row wins. A value of 0
                // means no match, and the original Uri is kept.
                for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(""));
                }
                cur.close();
                if(index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if(uri_temp != null) {
                        newUri = uri_temp;
                    }
                }
            }
        }

        // Reads the DATA column of the possibly rewritten Uri. Any failure leaves path null, so
        // the method returns null.
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            try (Cursor cursor = getContentResolver().query(newUri, proj, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path == null ? null : new File(path);
    }

    private String buildUrl(String encrypted) {
        // Only a value exactly 78 characters long is encrypted as the token; null or any other
        // length is replaced before encryption.
        String userToken = AesEncryptor.encrypt(
                (encrypted == null || encrypted.length() != 78)
                        ? "" : encrypted,
                getApplicationContext());

        // 安卓测
        StringBuilder urlbuilder = new StringBuilder(this.url);
        // this.url must already be set by loadPage or native_login. For example, with prdcode "X"
        // the result is url +
        // "&wssc_channel=ANDROID&token=<encrypted>&marketing_channel=<key>&prdcode=X".
        urlbuilder.append("&wssc_channel=ANDROID");
        urlbuilder.append("&token=");
        urlbuilder.append(userToken);
        urlbuilder.append("&marketing_channel=");
        urlbuilder.append(getAppKey());
        // prdcode comes from the launching intent and is appended only when present.
        String prdcode = getIntent().getStringExtra("prdcode");
        if (prdcode != null) {
            urlbuilder.append("&prdcode=");
            urlbuilder.append(prdcode);
        }
        return urlbuilder.toString();
    }

    private String getAppKey() {
        String key = appKeys.get(getPackageName());
        if (key != null) {
            return key;
        }
        return "ERRR";
    }

}

/*
 * Prepares WebViews for in-app pages. configureWebView removes three named JavaScript interfaces,
 * turns on JavaScript and DOM storage, turns off file access, reports the view to UacManager and
 * can enable wide-viewport zoom. setDownloadHandler sends page downloads to the system
 * DownloadManager, or, without storage permission, to another app through ACTION_VIEW.
 * ErrorLoggingWebViewClient cancels loads that hit SSL errors and reports load errors as events.
 */
package cn.com.ralvilix.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.uac.UacManager;
import cn.com.ralvilix.uac.UacReportKt;

public final class WebViewHelper {
    @SuppressLint("SetJavaScriptEnabled")
    public static void enableJavaScript(final WebView webView) {
        // Same as configureWebView with the wide-viewport and zoom settings turned on.
        configureWebView(webView, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(final WebView webView, boolean allowWideViewport) {
        // Objects injected under these three names are removed before JavaScript is turned on, so
        // page scripts cannot reach anything by those names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        UacManager.INSTANCE.reportWebView(webView);

        if (allowWideViewport) {
            // Wide viewport with overview mode lays the page out at its declared width and zooms
            // out to fit the screen; the zoom settings let the user zoom back in.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
        }

        // Compatibility mode lets an HTTPS page load some HTTP content under the WebView's own
        // rules; the setter exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Applied only on releases below API 19.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            webView.getSettings().setSavePassword(false);
    }

    public static void setDownloadHandler(WebView webView) {
        final Context context = webView.getContext();
        if (context == null)
            return;

        // Permission is read once, when the listener is set, so a later grant or revoke takes
        // effect only after this method is called again.
        final int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Uri source = Uri.parse(url);

                // With storage write permission the file goes to the system DownloadManager;
                // without it the URL is handed to whichever app handles ACTION_VIEW.
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    DownloadManager.Request request = new DownloadManager.Request(source);

                    // The name is guessed from the URL, Content-Disposition and MIME type, and is
                    // used both as the notification title and as the file name in the public
                    // Downloads folder.
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

                    //添加一些下载属性
                    request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                    // Like the cookie header above it, the WebView's user agent makes the download
                    // request match the page's own requests.
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("正在下载...");
                    request.setMimeType(mimeType);
                    request.setTitle(fileName);
                    request.allowScanningByMediaScanner();
                    // The notification stays visible while downloading and remains after
                    // completion.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    //将该下载任务加入下载管理，并开始下载
                    DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // enqueue returns at once, and the DownloadManager carries out the transfer in
                    // the background.
                    dm.enqueue(request);
                    // The toast appears only when the view's context is a FragmentActivity.
                    if (context instanceof FragmentActivity) {
                        Interactives.forActivity((FragmentActivity) context)
                                .showToast("正在下载 " + fileName);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(source);
                    // Nothing happens when no app can open the URL.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        });
    }

    /**
     * 通用的错误处理和记录 WebViewClient 实现
     */
    public static class ErrorLoggingWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; this client never proceeds past one.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Reports the failing URL and the error description as a "WebViewError" event; the
            // error code is not included.
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("url", failingUrl);
            params.put("message", description);
            UacReportKt.reportEvent("WebViewError", params);
        }
    }
}

package cn.com.ralvilix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.notice.WebUrlQuery;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * The online customer-service page (an H5 page) under a toolbar. Its address is the server's
 * external page of the entry key zxkf_homepage (WebUrlQuery); while the server gives none the
 * screen says the service is not available.
 */
public class OnLineServiceActivity extends BaseActivity implements WebUrlQuery.UrlCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_service_activity);
        CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle(getString(R.string.home_customer_service));
        toolBar.showBackButton(true, backListener);
        new WebUrlQuery(this).queryWebUrl("zxkf_homepage");
    }

    @Override
    public void onUrl(String url) {
        if (url == null || url.isEmpty()) {
            onError(null);
            return;
        }
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onError(String message) {
        findViewById(R.id.webView).setVisibility(View.GONE);
        findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    }
}

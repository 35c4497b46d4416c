package cn.com.ralvilix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.widget.CommonToolBar;

/**
 * The online customer-service page (an H5 page) under a toolbar. Its address is the setting
 * online_service_url; while that is empty the screen says the service is not available.
 */
public class OnLineServiceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_service_activity);
        CommonToolBar toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setTitle(getString(R.string.home_customer_service));
        toolBar.showBackButton(true, backListener);

        WebView webView = (WebView) findViewById(R.id.webView);
        String url = getString(R.string.online_service_url);
        if (url.isEmpty()) {
            webView.setVisibility(View.GONE);
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }
}

package cn.galvizo.gui.stock;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web page of a read-and-confirm page: links open in the page, and OK shows once it has loaded. */
class UrlViewClient extends WebViewClient {
	private final CBaseACLInfoShow show;

	UrlViewClient(CBaseACLInfoShow show) {
		this.show = show;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!show.loading) {
			show.loading = true;
			show.okButton.setVisibility(View.VISIBLE);
		}
	}
}

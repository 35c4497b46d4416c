// The legacy news text page: the text at an address.
package com.sytenia.info.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytenia.stock.ui.yhBlockFrame;

/**
 * A news text (yh_page_infotext): the page at the address it is given (setRequestURL), under the
 * title of the entry that opened it (setParentTitle); prepare loads it.
 */
public class yhBlockInfoText extends yhBlockFrame {
	private String requestURL;
	private WebView textView;

	public yhBlockInfoText(Context context) {
		super(context);
	}

	public yhBlockInfoText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentTitle(String title) {
		setTitleText(title);
	}

	public void setRequestURL(String url) {
		requestURL = url;
	}

	@Override
	protected void onPrepare() {
		super.onPrepare();
		if (textView == null) {
			textView = new WebView(getContext());
			textView.setWebViewClient(new WebViewClient());
			addContent(textView);
			listView.setVisibility(GONE);
		}
		if (requestURL != null && requestURL.length() > 0) {
			textView.loadUrl(requestURL);
		}
	}

	@Override
	public void release() {
		if (textView != null) {
			textView.stopLoading();
		}
	}
}

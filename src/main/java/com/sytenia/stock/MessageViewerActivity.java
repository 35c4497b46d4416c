/*
 * Shows one message passed in as the "msg" bundle: a text page with title, date and content, plus
 * an optional web page. An http "url" loads inline, at once when there is no content and through
 * the more button otherwise. An http "jump" link enables the OK button, which opens that link
 * outside the app.
 */
package com.sytenia.stock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.util.WebViewHelper;

public class MessageViewerActivity extends BaseActivity2 {
	private WebView webView;
	private LinearLayout textPage;

	/**
	 * The text page is made invisible rather than gone. The WebView is configured again on every
	 * call, so a repeated tap reconfigures it and reloads the page.
	 */
	private void showWebPage(final String url) {
		textPage.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.VISIBLE);
		WebViewHelper.configureWebView(webView, true);
		webView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back always starts the message center before finishing, whatever screen opened the
		// viewer.
		Intent intent = new Intent(this, MessageCenterActivity.class);
		intent.setFlags(131072);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("msg");
		String longTitle = bundle.getString("title");
		String longDate = bundle.getString("date");
		String longContent = bundle.getString("content");
		String longUrl = bundle.getString("url");
		String jumpStr = bundle.getString("jump");

		String target = null;
		// Only a jump value that begins with "http" becomes the OK button target, and any other
		// value is ignored.
		if (jumpStr != null && jumpStr.startsWith("http")) {
			target = jumpStr;
		}

		String title = (longTitle == null || longTitle.length() == 0) ? "提示信息" : longTitle;
		String date = longDate;
		// Replaces the two-character sequence backslash-n with the platform line separator. For
		// example, content "a\nb" sent literally shows as two lines, and missing content becomes
		// "".
		String con = (longContent == null || longContent.length() == 0) ? "" : longContent.replace("\\n", System.getProperty("line.separator"));
		// As with jump, a url that does not start with "http" is dropped, so it never reaches the
		// WebView.
		final String url = (longUrl == null || longUrl.length() == 0) ? null : (longUrl.startsWith("http") ? longUrl : null);

		setContentView(R.layout.activity_message_viewer);
		textPage = (LinearLayout) findViewById(R.id.textPage);
		webView = (WebView) findViewById(R.id.webView);
		((TextView) findViewById(R.id.title_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onBackPressed();
			}
		});

		((TextView) findViewById(R.id.titleTextView)).setText(title);
		((TextView) findViewById(R.id.dateTextView)).setText(date);
		TextView contentTextView = (TextView) findViewById(R.id.contentTextView);
		contentTextView.setText(con);
		contentTextView.setTextSize(AppState.textSize);

		if (url != null) {
			// Example: a type W message carries no content, so con is "" and the page loads
			// immediately.
			boolean contentEmpty;
			if (con.length() != 0) {
				contentEmpty = false;
			} else {
				contentEmpty = true;
			}

			if (contentEmpty) {
				showWebPage(url);
			} else {
				Button moreButton = (Button) findViewById(R.id.moreButton);
				moreButton.setVisibility(View.VISIBLE);
				moreButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						showWebPage(url);
					}
				});
			}
		}

		TextView okButton = (TextView) findViewById(R.id.title_button_ok);
		if (target != null) {
			okButton.setVisibility(View.VISIBLE);
			final String targetUrl = target;
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// The activity finishes before launching the viewing app, so returning from
					// that app does not come back to this message.
					finish();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
					startActivity(intent);
				}
			});
		} else {
			okButton.setVisibility(View.INVISIBLE);
		}
	}
}

// A web page of the trade pages whose address the gateway gives: one query, then the address in its reply is shown.
package cn.galvizo.gui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.ralvilix.util.WebViewHelper;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * 内嵌网页：以查询串（加上交易会话参数）请求页面地址，应答首行的地址字段在网页视图中打开。
 */
public class WebQueryPage implements ResponseListener {
	/**
	 * Must be an Activity, because loadPage casts it to build the request; it is also the context
	 * of the web view and the toasts.
	 */
	protected final Context context;
	protected final RequestConfig session;
	private final String query;
	private final String addressField;
	/**
	 * Created once in the constructor and returned by getView, so the caller can place the view
	 * before loadPage and the reply later loads the address into that same view.
	 */
	private final WebView webView;

	public WebQueryPage(Context context, RequestConfig session, String query, String addressField) {
		this.context = context;
		this.session = session;
		this.query = query;
		this.addressField = addressField;
		webView = new WebView(context);
		webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		WebViewHelper.configureWebView(webView, true);
		webView.setWebViewClient(new WebViewHelper.ErrorLoggingWebViewClient());
	}

	public final View getView() {
		return webView;
	}

	/** Asks the gateway for the page's address; the reply opens it. */
	public final void loadPage() {
		EnoRequest request = new EnoRequest((Activity) context, session);
		request.setShowProgress(true);
		// The session's common parameters are joined after "&", so query is a bare query string;
		// onResponse ignores the request type 0 passed here.
		request.send(0, query + "&" + TradeConfig.commonParams, this, (byte) 36, false);
	}

	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed) {
		// A failed request becomes an empty reply, so failure and no rows share the first error
		// branch.
		EnoPacket[] reply = failed ? new EnoPacket[0] : EnoPacket.parse(data);
		if (reply.length == 0) {
			// Prefers the session's last error; "请求异常" is shown only when there is no session or
			// it holds no error.
			onError(session != null && session.getLastError() != null ? session.getLastError() : "请求异常");
		} else if (reply[0].isError()) {
			onError(reply[0].getErrorMessage());
		} else {
			// Only the first row is read; further rows are ignored.
			reply[0].moveFirst();
			String address = reply[0].getString(addressField);
			// A null or empty address is reported instead of loading a blank page.
			if (address == null || address.length() == 0) {
				onError("没有页面地址");
			} else {
				webView.loadUrl(address);
			}
		}
	}

	/** Tells the user why the page could not be shown. */
	protected void onError(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}

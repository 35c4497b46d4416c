/*
 * Both requests go through send, tagged CONTENT or SIGN, so onResponse can tell their replies
 * apart. loadData asks for the content, and its reply sets the title and replaces the text or web
 * view shown before. The 签署 button sends the sign request; a successful sign reply tells the user
 * and switches the page to its list of signed contracts. A failed request or an empty reply shows
 * the session's last error, and an error packet shows its own message, whichever request it
 * answered.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.gui.fund.econtract.EContractView;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * The e-signature engagement page's contract: its text (the content request: type T text, W a web
 * address, title, content) to read, and 签署 sends the sign request; once signed, the signed
 * contracts are listed.
 */
class EContractPageTask extends EContractView implements ResponseListener {
	/**
	 * Request types handed to send and given back to onResponse, so the content reply is told from
	 * the sign reply.
	 */
	private static final int CONTENT = 1, SIGN = 2;
	private final CPageSignEContractYDS page;
	private final Context context;
	private final RequestConfig session;
	private final String contentRequest;
	private final String signRequest;
	private final LinearLayout root;
	private final TextView titleView;
	private final LinearLayout textLayout;

	EContractPageTask(CPageSignEContractYDS page, Context context, RequestConfig session, String contentRequest,
			String signRequest) {
		this.page = page;
		this.context = context;
		this.session = session;
		this.contentRequest = contentRequest;
		this.signRequest = signRequest;
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setPadding(10, 10, 10, 10);
		root.addView(titleView);
		textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(textLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button sign = new Button(context);
		sign.setText("签署");
		sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(SIGN, EContractPageTask.this.signRequest);
			}
		});
		root.addView(sign);
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void loadData() {
		send(CONTENT, contentRequest);
	}

	private void send(int type, String body) {
		EnoRequest request = new EnoRequest((Activity) context, session);
		request.setShowProgress(true);
		// Each body gets the common trade parameters appended after '&'.
		request.send(type, body + "&" + TradeConfig.commonParams, this, (byte) 36, false);
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		EnoPacket[] reply = EnoPacket.parse(data);
		if (failed || reply.length == 0) {
			page.showAlert("请求异常", session.getLastError(), "确定");
		} else if (reply[0].isError()) {
			page.showAlert("提示", reply[0].getErrorMessage(), "确定");
		} else if (requestType == CONTENT) {
			EnoPacket contract = reply[0];
			// Puts the cursor on the first row, so the fields below are read from it.
			contract.moveFirst();
			titleView.setText(contract.getString("title"));
			textLayout.removeAllViews();
			// Only type W loads the web address; any other type, T included, shows the content
			// field as scrolling text.
			if ("W".equals(contract.getString("type"))) {
				WebView web = new WebView(context);
				textLayout.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				web.loadUrl(contract.getString("webaddr"));
			} else {
				ScrollView scroll = new ScrollView(context);
				TextView text = new TextView(context);
				text.setPadding(10, 0, 10, 10);
				text.setText(contract.getString("content"));
				scroll.addView(text);
				textLayout.addView(scroll);
			}
		} else {
			page.showAlert("提示", "电子签名约定书已签署", "确定");
			CPageSignEContractYDS.showContractQuery(page);
		}
	}
}

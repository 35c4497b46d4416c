/*
 * Shows the ChiNext permission status of each shareholder account as text in a scrolling dialog.
 * Creating the dialog builds the view and sends the status query at once on the trade connection,
 * with no progress shown; onResponse then replaces the placeholder with one line per row or an
 * error message.
 */
package com.sytenia.stock.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

/**
 * 权限申请查询: the ChiNext permission of each shareholder account of the logged-in customer, as
 * today's status query gives it (1400/3016: market, account, status).
 */
public class PermissionQueryDialog extends Dialog implements ResponseListener {
	private final Activity activity;
	private TextView textView;

	public PermissionQueryDialog(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("权限申请查询");
		ScrollView scrollView = new ScrollView(getContext());
		textView = new TextView(getContext());
		int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText("正在查询...");
		scrollView.addView(textView);
		setContentView(scrollView);
		// textView already exists here, which onResponse needs, since it writes into it.
		EnoRequest request = new EnoRequest(activity, new RequestConfig(RequestConfig.TRADE));
		request.setShowProgress(false);
		request.send(0, "tc_mfuncno=1400&tc_sfuncno=3016&" + TradeConfig.commonParams, this, (byte) 36, false);
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		if (failed || data == null) {
			textView.setText("网络异常，请稍后再试");
			return;
		}
		EnoPacket[] packets = EnoPacket.parse(data);
		// An empty parse and a server error both end here; only the first packet is read.
		if (packets.length == 0 || packets[0].isError()) {
			textView.setText(packets.length == 0 ? "结果解析错误" : packets[0].getErrorMessage());
			return;
		}
		StringBuilder text = new StringBuilder();
		EnoPacket rows = packets[0];
		// Each row becomes one line of market, secuid and status, two spaces apart.
		for (rows.moveFirst(); !rows.isEof(); rows.moveNext()) {
			text.append(rows.getString("~market")).append("  ").append(rows.getString("secuid")).append("  ")
					.append(rows.getString("~status")).append('\n');
		}
		// With zero rows a no-records note is shown instead of an empty box.
		textView.setText(text.length() > 0 ? text.toString() : "没有查询到记录");
	}
}

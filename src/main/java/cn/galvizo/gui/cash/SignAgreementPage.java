// The legacy cash product's quick withdrawal agreement page (现金签约), written from CContentManager's PAGE_XJCP_SIGNAGREEMENT.
package cn.galvizo.gui.cash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;

/**
 * 现金签约：requestType 0 查询快速取款协议（协议类型4）并显示，1 签署协议。
 * 请求与今天的快速取款协议签署相同（1298查询协议，201签约）。
 */
public class SignAgreementPage extends CBasePage implements View.OnClickListener {

	private TextView titleView;
	private TextView contentView;
	private Button signButton;

	public SignAgreementPage(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		titleView = new TextView(getContext());
		contentView = new TextView(getContext());
		contentView.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
		signButton = new Button(getContext());
		signButton.setText("签约");
		// Disabled until the agreement's text has arrived, so signing cannot be sent before the
		// user sees it.
		signButton.setEnabled(false);
		signButton.setOnClickListener(this);
		contentLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.addView(signButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected final void onDataLoaded() {
		requestType = 0;
		// Always resets to the query, so each load of the page's data shows the agreement again.
		load();
	}

	@Override
	public final void load() {
		String url;
		// The signing request carries only fixed values and the session's parameters; nothing from
		// the query's reply is sent with it.
		if (requestType == 1) {
			url = "tc_mfuncno=500&tc_sfuncno=201&" + TradeConfig.commonParams + "&fundcode=AA0007&action=U&specialctrl=0";
		} else {
			// Query of the agreement with the xylx value fixed here.
			url = "tc_mfuncno=500&tc_sfuncno=1298&" + TradeConfig.commonParams + "&xylx=4";
		}
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		request.setShowProgress(true);
		// requestType goes along as the request type, so onResponse can tell the signing reply
		// from the query reply.
		request.send(requestType, url, this, (byte) 36, false);
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean failed) {
		if (failed || data == null) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		EnoPacket packet = new EnoPacket(data);
		// An error reply only shows its message; the button keeps its current state.
		if (packet.hasError()) {
			showAlert("提示", packet.getErrorMessage(), "确定");
		} else if (type == 1) {
			// Disabled after signing, so this view cannot send a second signing; the agreement is
			// not queried again.
			signButton.setEnabled(false);
			showAlert("提示", "签约成功", "确定");
		} else if (packet.getRowCount() > 0) {
			packet.moveFirst();
			titleView.setText(packet.getString("title"));
			contentView.setText(packet.getString("content"));
			signButton.setEnabled(true);
		}
	}

	@Override
	public final void onClick(View view) {
		// Reached only while the button is enabled, that is after a query reply with at least one
		// row.
		requestType = 1;
		load();
	}
}

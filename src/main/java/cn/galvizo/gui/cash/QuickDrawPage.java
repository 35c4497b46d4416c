// The legacy cash product's quick withdrawal page (快速取款), written from CContentManager's PAGE_XJCP_QUICKDRAW.
package cn.galvizo.gui.cash;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速取款：requestType 0 查询可取款的现金产品（产品、份额、可取金额、最低金额），1 按输入金额提交取款。
 * 请求与今天的现金产品快速取款相同（298查询，299委托）。
 */
public class QuickDrawPage extends CBasePage implements View.OnClickListener {

	private TextView nameView;
	private TextView shareView;
	private TextView maxView;
	private TextView minView;
	private EditText amountEdit;
	private Button okButton;
	/**
	 * Filled only from the first row of a query reply and null until then; onClick refuses to
	 * submit while it is null.
	 */
	private String fundCode;
	private String taAccount;

	public QuickDrawPage(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		// Each pair's element 1 is the value view that the query reply fills.
		List rows = new ArrayList();
		List name = createLabelPairView("产品", "");
		List share = createLabelPairView("份额", "");
		List max = createLabelPairView("可取金额", "");
		List min = createLabelPairView("最低金额", "");
		rows.add(name);
		rows.add(share);
		rows.add(max);
		rows.add(min);
		nameView = (TextView) name.get(1);
		shareView = (TextView) share.get(1);
		maxView = (TextView) max.get(1);
		minView = (TextView) min.get(1);
		contentLayout.addView(createTable(rows));
		amountEdit = new EditText(getContext());
		amountEdit.setHint("取款金额");
		// Decimal keyboard only; the trimmed text is sent as typed, with no parsing, so the format
		// is checked only by the server.
		amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		contentLayout.addView(amountEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		okButton = new Button(getContext());
		okButton.setText("确定");
		okButton.setOnClickListener(this);
		contentLayout.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected final void onDataLoaded() {
		// Always resets to the query, so the figures are reloaded whenever the page's data are
		// loaded and after each withdrawal.
		requestType = 0;
		load();
	}

	@Override
	public final void load() {
		String url;
		// 1 is the withdrawal, built from the fund code and TA account of the last query and the
		// typed amount; any other value sends the query.
		if (requestType == 1) {
			url = "tc_mfuncno=500&tc_sfuncno=299&" + TradeConfig.commonParams + "&taacc=" + taAccount
					+ "&market=0&ofcode=" + fundCode + "&orderqty=" + amountEdit.getText().toString().trim();
		} else {
			url = "tc_mfuncno=500&tc_sfuncno=298&" + TradeConfig.commonParams;
		}
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		request.setShowProgress(true);
		// requestType goes along as the request type, so onResponse gets it back as type and can
		// tell a withdrawal reply from a query reply.
		request.send(requestType, url, this, (byte) 36, false);
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean failed) {
		// A failed request or no data shows the session's last error and leaves the fields as they
		// were.
		if (failed || data == null) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		EnoPacket packet = new EnoPacket(data);
		if (packet.hasError()) {
			showAlert("提示", packet.getErrorMessage(), "确定");
			return;
		}
		// After a withdrawal the amount is cleared and the query is sent again, so share and
		// available amount show the new balance.
		if (type == 1) {
			showAlert("提示", "取款委托已提交。", "确定");
			amountEdit.setText("");
			onDataLoaded();
		} else if (packet.getRowCount() > 0) {
			packet.moveFirst();
			fundCode = packet.getString("ofcode");
			taAccount = packet.getString("taacc");
			nameView.setText(packet.getString("ofname"));
			shareView.setText(packet.getString("ofbal"));
			maxView.setText(packet.getString("orderablefund"));
			minView.setText(packet.getString("offline"));
		} else {
			showAlert("提示", "没有可快速取款的产品", "确定");
		}
	}

	@Override
	public final void onClick(View view) {
		hideKeyboard();
		String amount = amountEdit.getText().toString().trim();
		// The product is checked before the amount; e.g. an amount of only spaces trims to "" and
		// asks for an amount.
		if (fundCode == null) {
			showAlert("提示", "没有可快速取款的产品", "确定");
		} else if (amount.length() == 0) {
			showAlert("提示", "请输入取款金额", "确定");
		} else {
			requestType = 1;
			load();
		}
	}
}

/*
 * Runs a cash repayment page whose two server calls share one send path. initLayout fills the
 * currency spinner, sets cashRequestType to 0 and calls load, which queries the available fund and
 * the outstanding debt for the selected currency. The OK button checks the amount and opens a
 * confirmation dialog. When cashRequestType is 2, load builds the repayment URL instead.
 * onResponse branches on the same codes to fill the balance labels or report the repaid amount,
 * and shows the session's last error on a timeout or a null response.
 */
package cn.galvizo.gui.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

public class CPageSmtCashReturn extends CBasePage implements View.OnClickListener {

	/**
	 * s must hold at least two entries: s[0] is appended to the balance query URL and s[1] to the
	 * repayment URL.
	 */
	public CPageSmtCashReturn(Context context, String[] s) {
		super(context);

		queryParam = s[0];
		fundRequestPrefix = s[1];
	}

	@Override
	protected final void initLayout() {
		super.initFullLayout();

		LinearLayout ll = (LinearLayout) inflate(getContext(), R.layout.ctrade_rzrq_cashreturn, null);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.addView(ll);

		this.currencySpinner = (Spinner) ll.findViewById(R.id.MoeyTypeSp);
		this.availableText = (TextView) ll.findViewById(R.id.tvBalAval);
		this.needReturnText = (TextView) ll.findViewById(R.id.tvBalNeedReturn);
		this.returnAmountEdit = (EditText) ll.findViewById(R.id.edBalReturn);

		if (this.currencySpinner != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, currencyNames);
			this.currencySpinner.setAdapter(adapter);
			adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			adapter.notifyDataSetChanged();
			this.currencySpinner.setOnItemSelectedListener(new CurrencySelectListener(this));
		}

		this.okButton = (Button) ll.findViewById(R.id.button_ok);
		this.okButton.setOnClickListener(this);

		this.resetButton = (Button) ll.findViewById(R.id.button_reset);
		this.resetButton.setOnClickListener(this);

		// This is set before load so that the first request after layout is the balance query for
		// the currently selected currency.
		this.cashRequestType = 0;
		this.load();
	}

	@Override
	public final void onResponse(int requestType, byte[] response, final boolean isTimeout) {
		if (!isTimeout && response != null) {
			// Only the first parsed packet is read, and an error in it is shown as an alert
			// instead of running either branch.
			EnoPacket packet = EnoPacket.parse(response)[0];

			if (packet.hasError()) {
				this.showAlert("提示", packet.getErrorMessage(), "确定");
			}
			else {
				switch (requestType) {
					case 0: {
						packet.moveFirst();
						this.availableText.setText(packet.getString("fundavl"));
						this.needReturnText.setText(packet.getString("debt"));

						break;
					}
					case 2: {
						// The amount reported is the server's fundeffect value, not the text typed
						// in the edit field.
						final String message = "已经现金还款" + packet.getString("fundeffect") + "元。";
						new AlertDialog.Builder(this.getContext()).setTitle("现金还款确认").setMessage(message).setCancelable(false).setPositiveButton("确定", new OkClickListener(this)).show();
						break;
					}
				}
			}
		}
		else {
			this.showAlert("请求异常", this.session.getLastError(), "确定");
		}
	}

	@Override
	public final void load() {
		String url = null;

		// The spinner position indexes currencyCodes, which runs parallel to currencyNames;
		// choosing the second entry, 港币, sends moneytype=1.
		int index = this.currencySpinner.getSelectedItemPosition();
		String currenyCode = this.currencyCodes[index];

		// Any cashRequestType other than 0 or 2 leaves url null, so nothing is sent.
		switch (this.cashRequestType) {
			case 0: {
				url = TradeConfig.commonParams + "&";
				url += this.queryParam;

				url += "&moneytype=" + currenyCode;

				break;
			}
			case 2: {
				// The typed amount goes into the URL unchanged; the only check on it, for an empty
				// field, is in onClick.
				String fundEffect = this.returnAmountEdit.getText().toString();

				url = TradeConfig.commonParams + "&";
				url += this.fundRequestPrefix;

				url += "&moneytype=" + currenyCode;
				url += "&fundeffect=" + fundEffect;

				break;
			}
		}

		if (url != null) {
			EnoRequest request = new EnoRequest((Activity) this.getContext(), this.session);
			request.setShowProgress(true);
			// cashRequestType doubles as the request type, and onResponse switches on the same
			// codes.
			request.send(this.cashRequestType, url, this, (byte) 0x24, false);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(this.okButton)) {
			String fundEffect = this.returnAmountEdit.getText().toString();

			// An empty amount stops here with an alert. Otherwise the dialog lists the currency
			// and amount, and the dialog's listeners decide what happens next.
			if (fundEffect.length() == 0) {
				showAlert("提示", "请输入还款金额！", "确定");
			}
			else {
				int index = this.currencySpinner.getSelectedItemPosition();
				String currenyName = this.currencyNames[index];

				String message = "操作类别：现金还款" + "\n";
				message += "还款币种：" + currenyName + "\n";
				message += "还款金额：" + fundEffect + " 元" + "\n";
				message += "是否以上现金还款交易委托？";
				new AlertDialog.Builder(this.getContext()).setTitle("现金还款确认").setMessage(message).setCancelable(true).setPositiveButton("确定", new CashReturnConfirmListener(this)).setNegativeButton("取消", new CashReturnCancelListener(this)).show();
			}
		}
		else {
			// Only the OK and reset buttons use this listener, so this branch is the reset. It
			// clears just the amount field and leaves the currency and balance labels as they are.
			this.returnAmountEdit.setText("");
		}
	}

	protected Spinner currencySpinner = null;

	protected TextView availableText = null;
	protected TextView needReturnText = null;
	protected EditText returnAmountEdit = null;
	protected TextView okButton = null;
	protected TextView resetButton = null;
	protected int cashRequestType = -1;

	private String queryParam = null;
	private String extraParam = null;
	private String fundRequestPrefix = null;

	/**
	 * Both arrays are read with the same spinner index, so they must keep the same length and
	 * order.
	 */
	private String[] currencyNames = { "人民币", "港币", "美元" };
	private String[] currencyCodes = { "0", "1", "2" };
}

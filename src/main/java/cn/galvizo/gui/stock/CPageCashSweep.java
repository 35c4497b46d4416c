/*
 * Runs the cash sweep screen, which moves the funds of every secondary fund account into one
 * chosen bank account. onDataLoaded asks AccountManager for the bound accounts asynchronously and
 * fills the bank spinner when they arrive. Pressing OK runs checkInput, which opens a confirmation
 * dialog. Confirming it sets requestType to 2 and calls load, which sends the sweep request for
 * the selected account. onResponse then reports the swept amount and transfer count. The currency
 * spinner, bank spinner, load and checkInput all look up the account list with the same currency
 * key, so a spinner position always indexes that list.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.logic.account.AccountManager;
import cn.galvizo.trade.logic.account.BankAccount;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;

import java.util.List;

/**
 * 资金归集
 */
public class CPageCashSweep extends CBasePage implements View.OnClickListener {

	/**
	 * Inflated sweep form that holds every control below; it is added under the inherited
	 * contentLayout.
	 */
	private LinearLayout contentLayout5;

	/**
	 * Its items follow the account list of the current currency one for one, so a selected
	 * position is used directly as an index into that list.
	 */
	Spinner bankSpinner = null;
	private Spinner currencySpinner = null;
    private LinearLayout bankRow = null;

	private Button okButton = null;
	private Button cancelButton = null;

	public CPageCashSweep(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CPageCashSweep(Context context) {
		super(context);
	}

	// Fills the bank spinner with the sweep accounts of the given currency.
	private void fillBankSpinner(String currency) {
		// When the list is empty a single placeholder item is shown; load and checkInput check the
		// list size themselves, so the placeholder never reaches a request. Otherwise each item
		// reads bank name, "-", account number and the 主 mark, for example "BankA-123（主）".
		List accountList = AccountManager.getAccounts(currency);
		String[] bankItems;
		if (accountList.size() == 0) {
			bankItems = new String[] { "没有可用银行" };
		} else {
			int size = accountList.size();
			bankItems = new String[size];
			for (int index = 0; index < size; index++) {
				BankAccount account = (BankAccount) accountList.get(index);
				bankItems[index] = account.getBankName() + "-" + account.getAccountNo() + "（主）";
			}
		}
		ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, bankItems);
		bankSpinner.setAdapter(bankAdapter);
		bankAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		bankAdapter.notifyDataSetChanged();
	}

	final void fillCurrencySpinner() {
		// Only one currency is offered, so the selected position and the account key are always 0
		// and "0".
		String[] currencies = { "人民币" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, currencies);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void initLayout() {
		// The base full layout has to be built first, because the sweep form is attached to its
		// contentLayout.
		super.initFullLayout();

		// create a sub layout.
		contentLayout5 = (LinearLayout) inflate(getContext(), R.layout.ctrade_cashsweep, null);
		LinearLayout.LayoutParams ln = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		contentLayout5.setLayoutParams(ln);
		contentLayout.addView(contentLayout5);

		// layout bank
		bankSpinner = (Spinner) contentLayout5.findViewById(R.id.bankCodeSpinner);
		bankSpinner.setPrompt("归集账号:");

		// layout currency
		currencySpinner = (Spinner) contentLayout5.findViewById(R.id.currencyCodeSpinner);
		// The currency's spinner position is passed as the currency key, so position 0 becomes
		// "0". checkInput() and load() build the same key, so all three read the same account
		// list.
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fillBankSpinner(String.valueOf(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The bank spinner is filled through the listener above (and again when the bank list
		// answers), so the listener has to be set before this adapter.
		fillCurrencySpinner();

		okButton = (Button) contentLayout5.findViewById(R.id.button_ok);
		cancelButton = (Button) contentLayout5.findViewById(R.id.button_cancel);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Hides the soft keyboard, then routes the button: OK goes through validation and
	 * confirmation, and Cancel only calls onShow.
	 */
	@Override
	public void onClick(View v) {
		// hide virtual keyboard
		if (this.getWindowToken() != null) {
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (v.equals(okButton)) {
			checkInput();
		} else if (v.equals(cancelButton)) {
			onShow();
		}
	}

	/**
	 * Only command 2, the sweep request, is handled. A failed or empty reply shows the session's
	 * last error, or "未知错误!" when there is none. A server error shows the packet's message or a
	 * generic fallback. Success reads fundeffect (amount) and renum (transfer count) from the
	 * first row.
	 */
	@Override
	public final void onResponse(int command, byte[] content, boolean failed) {
		if (failed || content == null) {
			this.showAlert("请求异常", (session != null && session.getLastError() != null && session.getLastError().length() > 0) ? session.getLastError() : "未知错误!", "确定");
			return;
		}
		EnoPacket[] pkts = EnoPacket.parse(content);
		if (command == 2 && pkts.length > 0) {
			EnoPacket pkt = pkts[0];
			if (pkt.hasError()) {
				this.showAlert("提示", (pkt.getErrorMessage() != null && pkt.getErrorMessage().length() > 0) ? pkt.getErrorMessage() : "服务器返回错误", "确定");
			} else {
				pkt.moveFirst();
				this.showAlert("提示", "归集金额：" + pkt.getString("fundeffect") + "，\n内转笔数：" + pkt.getString("renum"), "确定");
			}
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		// Send request.
		if (requestType == 2) {
			// The account list is read again here instead of being cached, so the bank position is
			// checked against the list as it is now.
			List accountList = AccountManager
					.getAccounts(String.valueOf(currencySpinner.getSelectedItemPosition()));
			if (accountList.size() == 0)
				return;

			int pos = bankSpinner.getSelectedItemPosition();
			// A position of -1 (nothing selected) or one past the list end stops quietly without
			// sending.
			if ((pos < 0) || (pos >= accountList.size())) {
				return;
			}
			String requestContent = TradeConfig.buildCashSweepRequest(
					((BankAccount) accountList.get(pos)).getAccountNo(), "0", "0");
			EnoRequest req = new EnoRequest((Activity) getContext(), session);

			req.setShowProgress(true);
			// This page is the callback, so the reply arrives in onResponse with the same
			// requestType (2) as its command.
			req.send(requestType, requestContent, this, (byte)36, false);
		}
	}

	/**
	 * Returns true as soon as the dialog is shown, not when the user confirms. The sweep itself is
	 * sent only from the positive button, which sets requestType to 2 before load, because load
	 * ignores every other type. Cancelling calls onShow instead.
	 */
	@Override
	public final boolean checkInput() {

		List accountList = AccountManager
				.getAccounts(String.valueOf(currencySpinner.getSelectedItemPosition()));
		
		boolean valid = true;
		if (accountList.size() == 0) {
			this.showAlert("系统提示", "没有可用的归集账号！", "确定");
			valid = false;
		}

		if (valid) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

			StringBuffer message = new StringBuffer();
			message.append("本次操作后，资金与下一工作日方可从本公司转出。");
			message.append("您确认将所有辅资金账号中的资金转移到账号：");
			// With at least one account the bank spinner holds real accounts, so the selected item
			// is the target account label shown to the user.
			message.append(bankSpinner.getSelectedItem().toString());
			message.append("吗？");

			builder.setCancelable(true);
			builder.setTitle("确认提示");
			builder.setMessage(message);

			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					requestType = 2;
					load();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					CPageCashSweep.this.onShow();
				}
			});
			builder.show();
		}
		return valid;
	}

	@Override
	protected final void onDataLoaded() {
		// The account list is requested asynchronously. The progress bar is dismissed whatever
		// comes back, the bank spinner shows the accounts that came, and an empty or null result
		// asks the user to bind an account first.
		contentLayout5.requestFocus();
		// onShow runs before the accounts arrive, so the spinner may still hold the previous or
		// placeholder list until the callback fills it again.
		onShow();
		CPageCallBack.RequestListener listener = new CPageCallBack.RequestListener() {
			public void onAsynResponse(EnoPacket[] packets) {
	                ((GalaxyBase) CPageCashSweep.this.getContext()).dismissProgressBar();
	                fillBankSpinner(String.valueOf(currencySpinner.getSelectedItemPosition()));
	                if (packets == null || packets.length <= 0) {
	                	CPageCashSweep.this.showAlert("提示", "没有绑定归集账号，请先绑定", "确定");
	                }
            }
		};
		
		AccountManager.requestAccounts((GalaxyBase) getContext(), listener);
		
	}

}

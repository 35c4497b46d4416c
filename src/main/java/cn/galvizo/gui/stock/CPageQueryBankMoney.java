/*
 * Sends a bank balance query after the user picks a currency and bank and enters fund and bank
 * passwords. Once accounts load, the currency spinner is filled, and each currency change refills
 * the bank list. OK runs checkInput, which checks that a currency key and bank account exist, then
 * sets requestType to 2 and calls load to send at once, with no confirmation step. The reply only
 * acknowledges submission: the alert points the user to the transfer query for the result, and the
 * password fields are cleared.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class CPageQueryBankMoney extends CBasePage implements View.OnClickListener {
	private LinearLayout querySection;// 查询区域布局
	// 各种成员
	Spinner bankSpinner = null;// 选择银行
	Spinner currencySpinner = null; // 选择币种

	LinearLayout fundPwdRow = null;
	EditText fundPwdEdit = null;
	LinearLayout bankPwdRow = null;
	EditText bankPwdEdit = null;

	private LinearLayout emptyRow = null;
	private Button okButton = null;
	private Button cancelButton = null;

	public CPageQueryBankMoney(Context context) {
		super(context);
	}

	public CPageQueryBankMoney(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 填充银行列表
	 */
	private void fillBankSpinner(String accountKey) {
		String[] banks = AccountManager.getBankNames(accountKey);
		// Only null falls back to the placeholder. An empty array gives a spinner with no items,
		// so no bank position is selected.
		String[] items = banks == null ? new String[] { "没有可用银行" } : banks;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item, items);
		bankSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 填充币种列表
	 */
	private void fillCurrencySpinner() {
		String[] currencies = AccountManager.getCurrencyNames();
		// An empty currency list becomes one placeholder item, so after filling, getAccountKey
		// passes that placeholder text on to AccountManager.
		String[] items = currencies.length == 0 ? new String[] { "没有可用币种" }
				: currencies;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item, items);
		currencySpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns null while the currency spinner has no item.
	 */
	final String getAccountKey() {
		// This is null until fillCurrencySpinner has set an adapter with at least one item; after
		// that, AccountManager builds the key from both the position and the text.
		Object item = currencySpinner.getSelectedItem();
		if (item == null)
			return null;
		return AccountManager.getAccountKey(
				currencySpinner.getSelectedItemPosition(),
				item.toString());
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		querySection = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_querybankmoney, null);
		LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		querySection.setLayoutParams(contentlp);
		contentLayout.addView(querySection);// 添加到主页帧布局

		bankSpinner = (Spinner) querySection.findViewById(R.id.bankCodeSpinner);
		// The bank listener does nothing; the selected bank position is read only when checkInput
		// and load look up the account.
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		currencySpinner = (Spinner) querySection
				.findViewById(R.id.currencyCodeSpinner);
		// Each currency change rebuilds the bank list. getAccountKey may return null here, and
		// that null is passed to getBankNames unchanged.
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 币种变化时刷新银行列表
				fillBankSpinner(getAccountKey());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		fundPwdRow = (LinearLayout) querySection.findViewById(R.id.fundpwdRow);
		fundPwdEdit = (EditText) querySection.findViewById(R.id.fundpwdValue);

		bankPwdRow = (LinearLayout) querySection.findViewById(R.id.bankpwdRow);
		bankPwdEdit = (EditText) querySection.findViewById(R.id.bankpwdValue);

		okButton = (Button) querySection.findViewById(R.id.button_ok);
		cancelButton = (Button) querySection.findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 成功返回的时候成功弹出提示给用户，并清理界面
	 */
	@Override
	public final void onResponse(int responseType, byte[] data, boolean error) {
		// Failures and null data show the session's last error when it has text, otherwise a
		// generic message.
		if (error || data == null) {
			String message = "未知错误!";
			if (session != null) {
				if (session.getLastError() != null && session.getLastError().length() > 0)
					message = session.getLastError();
			}
			showAlert("请求异常", message, "确定");
		} else {
			EnoPacket[] packs = EnoPacket.parse(data);
			// Only type 2 replies are acted on. A success shows a fixed notice and reads no fields
			// from the packet.
			if (responseType == 2) {
				if (packs.length > 0) {
					EnoPacket pack = packs[0];
					if (pack.isError()) {

						String msg = "服务器返回错误";
						if (pack.getErrorMessage() != null && pack.getErrorMessage().length() > 0)
							msg = pack.getErrorMessage();
						showAlert("提示", msg, "确定");
						// The password fields are cleared after a server error too, so both
						// passwords must be entered again for each attempt.
						onShow();
					} else {
						pack.moveToFirst();// 返回的数据只有一行

						String msg = "请求已提交，请到转账查询功能中查询结果";
						showAlert("提示", msg, "确定");
						onShow();

					}
				}
			}
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	// 加载数据发包
	@Override
	public final void load() {
		// Only requestType 2 sends. checkInput sets it just before calling this.
		if (requestType == 2) {
			// A failed lookup sends nothing and shows no alert; checkInput has already alerted for
			// these cases before it sets requestType.
			String accountKey = getAccountKey();
			if (accountKey != null) {
				BankAccount bankAccount = AccountManager
						.getBankAccount(accountKey, bankSpinner
								.getSelectedItemPosition());
				if (bankAccount != null) {
					// 获取请求参数
					String fundid = bankAccount.getFundId();
					String bankcode = bankAccount.getBankCode();
					String fundpwd = fundPwdEdit.getText().toString();
					String bankpwd = bankPwdEdit.getText().toString();
					// 组包，发送
					String transStr = TradeConfig.buildBankBalanceRequest(String
							.valueOf(accountKey), fundpwd, bankcode, bankpwd,
							fundid);
					EnoRequest request = new EnoRequest((Activity) getContext(),
							session);
					request.setShowProgress(true);
					request.send(requestType, transStr, this,
							(byte) 36, false);
				}
			}
		}
	}

	@Override
	public final boolean checkInput() {
		// 首先检查币种和银行是否可用，然后发送请求
		String accountKey = getAccountKey();
		// Only the currency and bank are checked, so empty password fields are still sent.
		if (accountKey == null) {
			showAlert("系统提示", "没有可用的币种！", "确定");
			return false;
		} else {
			BankAccount bankAccount = AccountManager.getBankAccount(
					accountKey, bankSpinner.getSelectedItemPosition());
			if (bankAccount == null) {
				showAlert("系统提示", "没有可用的银行！", "确定");
				return false;
			}
		}
		// Returns true once load has been called, before any reply; the outcome is reported later
		// in onResponse.
		this.requestType = 2;
		load();
		return true;
	}

	@Override
	protected final void onDataLoaded() {
		// The passwords are cleared now and again in the observer; the spinner selections are
		// whatever fillCurrencySpinner leaves.
		querySection.requestFocus();
		onShow();

		ISafeNotifierWrapper accountsOb = new ISafeNotifierWrapper() {
			@Override
			public void notifySafe(Object object, int msgCode) {
				fillCurrencySpinner();
				fundPwdEdit.setText("");
				bankPwdEdit.setText("");
			}

		};
		// The cast requires the hosting context to be a GalaxyBase.
		AccountManager.loadAccounts(
				(GalaxyBase) getContext(), accountsOb);

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden only while the page has a window token.
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 2);
		}
		if (v.equals(okButton)) {
			checkInput();
		} else if (v.equals(cancelButton)) {
			// 清空密码行
			onShow();
		}
	}

	@Override
	public final void onShow() {
		// Only the passwords are cleared; the chosen currency and bank stay selected.
		fundPwdEdit.setText("");
		bankPwdEdit.setText("");
	}

}

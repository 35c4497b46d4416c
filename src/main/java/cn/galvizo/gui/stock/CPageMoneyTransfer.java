/*
 * Builds the bank–securities money transfer form: currency and bank spinners, an amount field, and
 * bank and fund password rows whose visibility follows the selected bank account's flags. Accounts
 * load asynchronously from onDataLoaded, and the observer fills the currency spinner. Each
 * currency change then refills the bank list and limits the amount's decimal places. Pressing OK
 * runs checkInput, which validates, shows a confirmation dialog and, on confirm, sets requestType
 * to 2 and calls load to send the transfer. The reply arrives in onResponse, which reports the
 * contract number or the error and resets the form through onShow. transferType, set via
 * setPageData, decides the direction sent and which password flags apply.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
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
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;

/**
 * 转账主页面
 */
public class CPageMoneyTransfer extends CBasePage implements View.OnClickListener {
	/**
	 * 转账大页面可以切换显示银行转证券和证券转银行
	 */

	/**
	 * 转账类型
	 */
	public static byte TYPE_BANK_TO_STOCK = 'I';
	/**
	 * These two codes are compared against transferType; they are not final, so assignments
	 * elsewhere would change every comparison made in this file.
	 */
	public static byte TYPE_STOCK_TO_BANK = 'O';

	protected LinearLayout contentView;// 内容布局

	/**
	 * Stays stock-to-bank unless setPageData passes a Byte.
	 */
	protected byte transferType = TYPE_STOCK_TO_BANK;

	// 各种成员

	protected Spinner bankSpinner = null;// 选择银行
	protected Spinner currencySpinner = null; // 选择币种
	protected EditText moneyEdit = null;

	/**
	 * refreshPassRows shows or hides these rows from the selected account's password flags, and it
	 * empties the matching field whenever a row is hidden.
	 */
	protected LinearLayout bankPassRow = null;// 银行密码行
	protected LinearLayout moneyPassRow = null;// 资金密码行
	protected EditText bankPassEdit = null;
	protected EditText moneyPassEdit = null;
	protected LinearLayout emptyRow = null;// 空行
	protected Button okButton = null;
	protected Button cancelButton = null;

	public CPageMoneyTransfer(Context context) {
		super(context);
	}

	public CPageMoneyTransfer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 根据币种限制转账金额的小数位数
	 */
	private void updateMoneyFilter(String accountKey) {
		// Cuts any existing text down to the currency's decimal places before the new filter goes
		// in, because an InputFilter acts only on edits made after it is set.
		int digits = AccountManager.getDecimalDigits(accountKey);
		String money = moneyEdit.getText().toString();
		int dotIndex = money.indexOf(".");
		// Example: with 2 digits, "12.345" has its dot at index 2 and three decimals, so it
		// becomes substring(0, 5) = "12.34"; text without a dot is left unchanged.
		if (dotIndex != -1 && money.substring(dotIndex + 1).length() > digits) {
			moneyEdit.setText(money.substring(0, dotIndex + digits + 1));
		}
		// Replaces the whole filter array, including the default 2-digit filter installed in
		// initLayout.
		moneyEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(digits) });
	}

	/**
	 * 填充币种列表
	 */
	private void fillCurrencySpinner() {
		String[] currencies = AccountManager.getCurrencyNames();
		// An empty currency list becomes one placeholder item, so after filling the spinner has a
		// selected item and getAccountKey passes that placeholder text on to AccountManager.
		String[] items = currencies.length == 0 ? new String[] { "没有可用币种" }
				: currencies;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item, items);
		currencySpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 填充银行列表
	 */
	private void fillBankSpinner(String accountKey) {
		String[] banks = AccountManager.getBankNames(accountKey);
		// Null and empty bank lists both fall back to one placeholder item; validateInput still
		// asks AccountManager for the account at the selected position and refuses when it gets
		// null.
		String[] items = banks == null || banks.length == 0 ? new String[] { "没有可用银行" }
				: banks;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item, items);
		bankSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击转账后首先验证输入数据，各种格式检查
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// The checks run in this order (currency key, bank account, amount) and stop at the first
		// failure, so one alert is shown per press.
		String accountKey = getAccountKey();
		if (accountKey == null) {
			showAlert("系统提示", "没有可用的币种！", "确定");
			return false;
		}
		BankAccount bankAccount = AccountManager.getBankAccount(
				accountKey, bankSpinner.getSelectedItemPosition());
		if (bankAccount == null) {
			showAlert("系统提示", "没有可用的银行！", "确定");
			return false;
		}

		String tradeMoneyStr = moneyEdit.getText().toString();
		// 再次检验金额是否有效
		if (tradeMoneyStr == null || tradeMoneyStr.trim().length() == 0) {
			showAlert("系统提示", "请输入转账金额！", "确定");
			return false;
		} else {
			// Example: "." passes the non-empty check, but Double.parseDouble throws, so it is
			// rejected; "12." parses as 12.0 and is accepted.
			try {
				Double.parseDouble(tradeMoneyStr);
			} catch (Exception e) {
				showAlert("系统提示", "输入的转账金额有误！", "确定");
				return false;
			}
		}

		return true;
	}

	/**
	 * 初始化页面
	 */
	@Override
	public void initLayout() {
		super.initFullLayout();
		contentView = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_moneytransfer, null);
		LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(contentlp);

		contentLayout.addView(contentView);

		// 初始化关键成员
		bankPassRow = (LinearLayout) contentView.findViewById(R.id.bankPassRow);
		moneyPassRow = (LinearLayout) contentView
				.findViewById(R.id.moneyPassRow);
		bankPassEdit = (EditText) contentView.findViewById(R.id.bankPassValue);
		moneyPassEdit = (EditText) contentView
				.findViewById(R.id.moneyPassValue);

		bankSpinner = (Spinner) contentView.findViewById(R.id.bankCodeSpinner);
		// Every bank change recomputes which password rows apply to the newly selected account.
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 当银行spinner值变化的时候显示和隐藏各种密码行
				refreshPassRows(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// 未被选择时要显示和隐藏各种密码行
				int selectIndex = bankSpinner.getSelectedItemPosition();
				refreshPassRows(selectIndex);
			}
		});

		currencySpinner = (Spinner) contentView
				.findViewById(R.id.currencyCodeSpinner);
		// A currency change refills the bank list for the new account key and limits the amount's
		// decimals when a key exists. It then refreshes the password rows for whatever bank
		// position the spinner reports right after the refill.
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 币种变化时刷新银行列表和金额小数位数
				String accountKey = getAccountKey();
				fillBankSpinner(accountKey);
				if (accountKey != null) {
					updateMoneyFilter(accountKey);
				}
				refreshPassRows(bankSpinner.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				refreshPassRows(bankSpinner.getSelectedItemPosition());
			}
		});
		moneyEdit = (EditText) contentView.findViewById(R.id.tradeMoneyedit);
		// Two decimal places apply until a currency selection makes updateMoneyFilter replace this
		// filter.
		InputFilter[] filters = { new DecimalDigitsFilter(2) };
		moneyEdit.setFilters(filters);

		okButton = (Button) contentView.findViewById(R.id.button_ok);
		cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	/**
	 * 根据当前选项刷新密码行的显示隐藏
	 * 
	 * @param position
	 */
	protected void refreshPassRows(int position) {
		// 根据账户列表显示隐藏银行密码行和资金密码行
		// 首先要根据币种获取账户，在根据位置从账户中获取bankAccount
		String accountKey = getAccountKey();
		// With no account key, both rows keep their current visibility and text.
		if (accountKey != null) { // 首先账户是有的
			// Direction 1 is bank-to-stock and 2 is stock-to-bank, matching the "1" and "2" that
			// load sends, so the flags come from the account configured for the direction about to
			// be used.
			byte transferDirection = 1;
			if (transferType == TYPE_STOCK_TO_BANK) {
				transferDirection = 2;
			}
			BankAccount bankAccount = AccountManager
					.getBankAccount(accountKey, position);

			// 根据bankAccount的信息查找对应转账方向的账号
			BankAccount account = null;
			if (bankAccount != null) {
				account = AccountManager.findTransferAccount(
						bankAccount.getMoneyType(), bankAccount.getBankCode(),
						bankAccount.getFundId(),
						String.valueOf(transferDirection));
			}

			// account is null when no bank account exists at the position, or when none matches
			// its money type, bank code, fund id and direction. In that case both rows are shown
			// and emptied.
			if (account != null) {

				// A flag of 0 hides the row and empties its field, because load reads both
				// password fields whether or not they are visible.
				if (account.getBankPasswordFlag() == 0) {
					bankPassRow.setVisibility(View.GONE);
					bankPassEdit.setText("");
				} else {
					bankPassRow.setVisibility(View.VISIBLE);
				}
				if (account.getFundPasswordFlag() == 0) {
					moneyPassRow.setVisibility(View.GONE);
					moneyPassEdit.setText("");
				} else {
					moneyPassRow.setVisibility(View.VISIBLE);
				}
			} else {
				// 如果没有找到该银行卡
				bankPassRow.setVisibility(View.VISIBLE);
				bankPassEdit.setText("");
				moneyPassRow.setVisibility(View.VISIBLE);
				moneyPassEdit.setText("");
			}

		}
	}

	/**
	 * 转账成功返回的时候成功弹出提示给用户，并清理界面
	 */
	@Override
	public void onResponse(int responseType, byte[] data, boolean error) {
		// Transport failures and null data both land here; the session's last error is preferred
		// when it has text.
		if (error || data == null) {
			String message = "未知错误!";
			if (session != null) {
				if (session.getLastError() != null && session.getLastError().length() > 0)
					message = session.getLastError();
			}
			showAlert("请求异常", message, "确定");
		} else {
			EnoPacket[] packs = EnoPacket.parse(data);
			// Only the transfer reply (type 2) is handled. Other types, such as the subclass's
			// type 3 query, pass through with no effect, and an empty packet array shows nothing.
			if (responseType == 2) {
				if (packs.length > 0) {
					EnoPacket pack = packs[0];
					if (pack.isError()) {

						String msg = "服务器返回错误";
						if (pack.getErrorMessage() != null && pack.getErrorMessage().length() > 0)
							msg = pack.getErrorMessage();
						showAlert("提示", msg, "确定");
						// The form is reset after a server error as well as after a success, so
						// amount and passwords are entered afresh.
						onShow();
					} else {
						pack.moveToFirst();// 返回的数据只有一行

						// sno is read from the first row, which moveToFirst selects, and shown as
						// the contract number.
						String msg = "转账委托已经提交，合同号为：" + pack.getString("sno");
						showAlert("提示", msg, "确定");

						onShow();

					}
				}
			}
		}
	}

	/**
	 * 页面中传入要显示类型
	 */
	@Override
	public final void setPageData(Object data) {
		// Values that are not a Byte are ignored and keep the current direction.
		if (data instanceof Byte) {
			transferType = (Byte) data;

		}
	}

	/**
	 * 加载数据发包
	 */
	@Override
	public void load() {

		// Only requestType 2 sends a transfer. checkInput sets it in the confirm handler just
		// before calling this.
		if (requestType == 2) {
			// The account is resolved again from the spinners' current positions. If a lookup
			// fails, nothing is sent and no alert appears, since validateInput already reported
			// those cases.
			String accountKey = getAccountKey();
			if (accountKey != null) {
				BankAccount bankAccount = AccountManager
						.getBankAccount(accountKey, bankSpinner
								.getSelectedItemPosition());
				if (bankAccount != null) {
					String fundid = bankAccount.getFundId();
					String bankcode = bankAccount.getBankCode();
					// 获取密码
					String tradeMoneyStr = moneyEdit.getText().toString();
					String bankpwd = bankPassEdit.getText().toString();
					String moneypwd = moneyPassEdit.getText().toString();

					// 根据transfertype生成请求串
					String transStr;
					// The two branches differ only in the direction argument: "1" for
					// bank-to-stock and "2" for any other transferType.
					if (transferType == TYPE_BANK_TO_STOCK) {
						transStr = TradeConfig.buildTransferRequest(String
								.valueOf(accountKey), bankcode, tradeMoneyStr,
								"1", bankpwd, moneypwd, fundid);
					} else {
						transStr = TradeConfig.buildTransferRequest(String
								.valueOf(accountKey), bankcode, tradeMoneyStr,
								"2", bankpwd, moneypwd, fundid);
					}
					// The cast requires the page's Context to be an Activity; this page is passed
					// as the listener for the reply.
					EnoRequest request = new EnoRequest((Activity) getContext(),
							session);
					request.setShowProgress(true);
					request.send(requestType, transStr, this,
							(byte) 36, false);
				}
			}
		}
	}

	/**
	 * 返回当前转账类型
	 */
	@Override
	public final Object getPageData() {
		return transferType;
	}

	@Override
	public final boolean checkInput() {
		// Returns true as soon as the confirmation dialog is shown, before the user answers and
		// before any request is sent; it returns false only when validateInput fails.
		boolean result = true;
		if (!validateInput()) {
			result = false;
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
			StringBuffer sb = new StringBuffer();
			sb.append("业务类别：");
			if (transferType == TYPE_BANK_TO_STOCK) {

				sb.append("银行转证券");
			} else {

				sb.append("证券转银行");
			}
			// The currency item is non-null here because validateInput passed getAccountKey, which
			// returns null when no currency item is selected.
			sb.append("\n").append("币种：").append(
					currencySpinner.getSelectedItem().toString());
			sb.append("\n").append("银行：").append(
					bankSpinner.getSelectedItem().toString());
			sb.append("\n").append("转账金额：").append(
					moneyEdit.getText().toString());
			sb.append("\n确认提交委托？");
			alertDialog.setCancelable(true);
			alertDialog.setTitle("确认提示");
			alertDialog.setMessage(sb);

			alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// requestType must be 2 before load, because load sends only for that value;
					// the subclass's available-amount query leaves it at 3.
					requestType = 2;
					load();
				}
			});
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel does nothing beyond the dialog's own dismissal, so the form keeps
					// what was entered.
					return;
				}
			});
			alertDialog.show();
		}
		return result;
	}

	/**
	 * 在Activity准备好之后调用，加载账户后刷新币种列表
	 */
	@Override
	protected void onDataLoaded() {
		contentView.requestFocus();
		// The form is cleared now, and cleared again in the observer once accounts arrive.
		onShow();

		ISafeNotifierWrapper accountsOb = new ISafeNotifierWrapper() {
			@Override
			public void notifySafe(Object object, int msgCode) {
				// When AccountManager notifies this observer, the currency list is rebuilt from
				// the loaded accounts. All inputs are then cleared and the first currency and bank
				// are selected.
				fillCurrencySpinner();
				moneyEdit.setText("");
				bankPassEdit.setText("");
				moneyPassEdit.setText("");
				currencySpinner.setSelection(0);
				bankSpinner.setSelection(0);
				refreshPassRows(0);// 转账初始化要刷新一次密码行
			}

		};
		// The cast requires the hosting context to be a GalaxyBase. Until the observer runs, the
		// currency spinner has no adapter, so getAccountKey returns null and validateInput
		// refuses.
		AccountManager.loadAccounts(
				(GalaxyBase) getContext(), accountsOb);

	}

	/**
	 * Returns null while the currency spinner has no item.
	 */
	protected final String getAccountKey() {
		// Android's getSelectedItem returns null when the spinner has no adapter or no items.
		Object item = currencySpinner.getSelectedItem();
		if (item == null) {
			return null;
		}
		// AccountManager resolves the key from the selected position together with the displayed
		// text.
		return AccountManager.getAccountKey(
				currencySpinner.getSelectedItemPosition(),
				item.toString());
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden only while the page is attached to a window, because
		// getWindowToken is null otherwise.
		if (getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 2);
		}
		if (v.equals(okButton)) {
			checkInput(); // 验证输入后弹出确认框
		} else if (v.equals(cancelButton)) {
			onShow();// 取消时清空界面
		}
	}

	/**
	 * 在需要清除界面的地方都要套用
	 */
	@Override
	public final void onShow() {

		// Clears every input and selects the first currency and bank. It is used after a reply, on
		// cancel and in onDataLoaded, and because it is final, subclasses cannot change it.
		this.moneyEdit.setText("");
		this.bankPassEdit.setText("");
		this.moneyPassEdit.setText("");
		this.currencySpinner.setSelection(0);
		this.bankSpinner.setSelection(0);

	}
}

/*
 * Transfers money between two fund accounts of one currency. onDataLoaded clears the fields and
 * starts account loading, while fillAccountSpinner and updateMoneyFilter adapt the account lists
 * and the decimal count to a currency code. The OK button runs checkInput, which calls
 * validateInput and, if every check passes, shows a summary dialog. When requestType is 2, load
 * looks up both accounts again from the current spinner positions and sends the transfer.
 * onResponse then shows either the error or the two serial numbers, and clears the money and
 * password fields.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cn.galvizo.gui.base.CBasePage;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;

import cn.galvizo.trade.config.TradeConfig;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.galvizo.trade.logic.account.AccountManager;
import cn.galvizo.trade.logic.account.BankAccount;

public class CPageMoneyInnerTransfer extends CBasePage implements View.OnClickListener{
	private LinearLayout layoutView;
	Spinner outFundSpinner = null;
	Spinner inFundSpinner = null;
	Spinner currencySpinner = null;
	EditText moneyEdit = null;
	private EditText passwordEdit = null;
	private LinearLayout buttonLayout = null;
	private Button okButton = null;
	private Button cancelButton = null;

	/**
	 * Spinner texts of the two accounts, captured when the confirmation dialog is built.
	 */
	private String outAccountName;
	private String inAccountName;
	/**
	 * Money text as read by validateInput; load reads the edit box again rather than this field.
	 */
	private String tradeMoney;
	
	public CPageMoneyInnerTransfer(Context context) {
		super(context);
	}

	public CPageMoneyInnerTransfer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//按币种的小数位数截断已输入金额并设置输入过滤
	void updateMoneyFilter(String strCcy) {
		// Example with 2 digits: "12.345" has its dot at index 2 and three fraction digits, so it
		// is cut to substring(0, 5), "12.34". Text without a dot, or with few enough fraction
		// digits, is left as is. The filter is then replaced, so later typing keeps the same
		// limit.
		int digits = AccountManager.getDecimalDigits(strCcy);
		String money = moneyEdit.getText().toString();
		int dot = money.indexOf(".");
		if(dot != -1 && money.substring(dot + 1).length() > digits){
			moneyEdit.setText(money.substring(0, dot + digits + 1));
		}
		moneyEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(digits) });
	}
	
	//填充指定币种下的银行账号列表
	void fillAccountSpinner(String strCcy, Spinner spinner) {
		String[] names = AccountManager.getBankNames(strCcy);
		// With no bank names, a single placeholder entry is shown. getAccount then returns null
		// for it, and validateInput reports that as "no account".
		if(names==null){
			names = new String[] { "没有可用银行" };
		}
		// Positions in this list are what validateInput and load pass to AccountManager.getAccount
		// together with the currency code.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, names);
		spinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		adapter.notifyDataSetChanged();
	}
	
	//填充币种列表
	void fillCurrencySpinner() {
		String[] names = AccountManager.getCurrencyNames();
		// An empty currency list is replaced by one placeholder entry, so the spinner is never
		// blank.
		if(names.length==0){
			names = new String[] { "没有可用币种" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.spinner_item, names);
		currencySpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The checks run in a fixed order and stop at the first failure with one alert: currency,
	 * outgoing account, incoming account, distinct fund accounts, money, password. It returns true
	 * only when all of them pass, and it stores the money text in tradeMoney along the way.
	 */
	private boolean validateInput() {
		boolean valid = false;
		String strCcy = getSelectedCurrency();
		if(strCcy==null){
			this.showAlert("系统提示",  "没有可用的币种！", "确定");
			return valid;
		}
		BankAccount outAccount = AccountManager.getAccount(strCcy, outFundSpinner.getSelectedItemPosition());
		if(outAccount==null){
			this.showAlert("系统提示",  "没有可用的转出账号！", "确定");
			return valid;
		}
		BankAccount inAccount = AccountManager.getAccount(strCcy, inFundSpinner.getSelectedItemPosition());
		if(inAccount==null){
			this.showAlert("系统提示",  "没有可用的转入账号！", "确定");
			return valid;
		}
		// Two selections with the same fund account are refused, for example when both spinners
		// are on the same position.
		if((outAccount.getFundAccount()).equals(inAccount.getFundAccount())){
			this.showAlert("系统提示",  "请选择不同账户进行内转！", "确定");
			return valid;
		}
		tradeMoney = moneyEdit.getText().toString();
		if(tradeMoney==null || tradeMoney.trim().length()==0){
			this.showAlert("系统提示",  "请输入转出金额！", "确定");
			return valid;
		}else{
			try{
				// The value is parsed only to test it: "100.5" passes, while "abc" or "1.2.3"
				// throws and is reported. The parsed number itself is not kept.
				Double.parseDouble((tradeMoney));
			}catch(Exception e){
				this.showAlert("系统提示",  "输入的转出金额有误！", "确定");
				return valid;
			}
		}
		String passWd = passwordEdit.getText().toString();
		// Blank after trimming counts as empty, so a password made only of spaces is refused.
		if(passWd==null || passWd.trim().length()==0){
			this.showAlert("系统提示",  "请输入转出密码！", "确定");
			return valid;
		}
		valid = true;
		return valid;
	}
	
	/**
	 * Returns null when the spinner has no selection. Otherwise both the position and the
	 * displayed text are passed to AccountManager.getCurrencyCode to get the code used by the
	 * account lookups.
	 */
	final String getSelectedCurrency() {
		Object item = currencySpinner.getSelectedItem();
		if (item == null)
			return null;
		return AccountManager.getCurrencyCode(currencySpinner.getSelectedItemPosition(), item.toString());
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		layoutView = (LinearLayout) inflate(this.getContext(), R.layout.ctrade_moneyinnertransfer, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutView.setLayoutParams(lp);
		contentLayout.addView(layoutView);
		
		outFundSpinner = (Spinner) layoutView.findViewById(R.id.outFundCodeSpinner);
		outFundSpinner.setPrompt("转出账号:");
		inFundSpinner = (Spinner) layoutView.findViewById(R.id.inFundCodeSpinner);
		inFundSpinner.setPrompt("转入账号:");
		currencySpinner = (Spinner) layoutView.findViewById(R.id.currencyCodeSpinner);
		currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener(this));
		moneyEdit = (EditText) layoutView.findViewById(R.id.tradeMoneyedit);
		// Two decimal places are allowed until updateMoneyFilter installs the count for a specific
		// currency.
		moneyEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(2) });
		passwordEdit = (EditText) layoutView.findViewById(R.id.passwordValue);
		
		okButton = (Button) layoutView.findViewById(R.id.button_ok);
		cancelButton = (Button) layoutView.findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public final void onResponse(int wReqNo, byte[] requestResult, boolean failed) {
		if(failed || null == requestResult) {//请求出现异常,不论在那种情况下都显示出来
			// The session error is shown only when there is a session and its error text is
			// non-empty; otherwise a generic unknown-error text appears.
			this.showAlert("请求异常", this.session!=null && this.session.getLastError()!=null && this.session.getLastError().length()>0 ? this.session.getLastError() : "未知错误!", "确定");
			return;
		}
		
		EnoPacket[] pkts = EnoPacket.parse(requestResult);
		//内转请求的返回
		if(wReqNo==2){
			if(pkts.length>0){
				EnoPacket pkt = pkts[0];
				if (pkt.isError()){
					this.showAlert("提示", pkt.getErrorMessage()!=null && pkt.getErrorMessage().length()>0 ? pkt.getErrorMessage( ) : "服务器返回错误", "确定");
					this.onShow();
				} else {
					// The outgoing and incoming serial numbers are read from the first reply
					// packet after moveFirst.
					pkt.moveFirst();
					StringBuffer message = new StringBuffer();
					message.append("转出流水号：").append(pkt.getString("outsno")).append("\n转入流水号："+pkt.getString("insno"));
					this.showAlert("提示", message.toString(), "确定");
					this.onShow();
				}
				
			}
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}
	
	@Override
	public final void load() {
		if(this.requestType==2){
			String strCcy = getSelectedCurrency();
			if(strCcy==null){
				return;
			}
			// Accounts are looked up again from the current selections. On a null, load returns
			// without sending, because checkInput already alerted for these cases.
			BankAccount outAccount = AccountManager.getAccount(strCcy, outFundSpinner.getSelectedItemPosition());
			if(outAccount==null){
				return;
			}
			BankAccount inAccount = AccountManager.getAccount(strCcy, inFundSpinner.getSelectedItemPosition());
			if(inAccount==null){
				return;
			}
			// The currency code, both fund accounts and the raw texts of the money and password
			// boxes go to TradeConfig, which builds the parameter string.
			String strDate = TradeConfig.buildInnerTransferRequest(outAccount.getFundAccount(), inAccount.getFundAccount(), strCcy, moneyEdit.getText().toString(), passwordEdit.getText().toString(),  "0", "1");
			EnoRequest request = new EnoRequest((Activity)this.getContext(), session);
			request.setShowProgress(true);
			request.send(requestType, strDate, this, (byte)36, false);
		}
	}

	@Override
	public final boolean checkInput() {
		// Returns true only when the confirmation dialog was shown. A failed validateInput has
		// already shown its alert, so a false result needs no further message.
		boolean shown = false;
		if(!this.validateInput()){
			return shown;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		outAccountName = outFundSpinner.getSelectedItem().toString();
		inAccountName = inFundSpinner.getSelectedItem().toString();
		StringBuffer message = new StringBuffer();
		message.append("业务类别：资金内转");
		message.append("\n币种：").append(currencySpinner.getSelectedItem().toString());
		message.append("\n转出资金账号：").append(outAccountName);
		message.append("\n转入资金账号：").append(inAccountName);
		message.append("\n转出金额：").append(moneyEdit.getText().toString());
		message.append("\n确认提交委托？");
		builder.setCancelable(true);
		builder.setTitle("确认提示");
		builder.setMessage(message);
		builder.setPositiveButton("确认", new TransferConfirmListener(this));
		builder.setNegativeButton("取消", new TransferCancelListener(this));
		builder.show();
		shown = true;
		return shown;
	}

	@Override
	protected final void onDataLoaded() {
		layoutView.requestFocus();
		this.onShow();
		// Account loading starts after the fields are cleared, and the callback receives this
		// page.
		AccountLoadCallback cb = new AccountLoadCallback(this);
		AccountManager.loadAccounts((GalaxyBase)this.getContext(), cb);
	}
	
	@Override
	public final void onShow() {
		moneyEdit.setText("");
		passwordEdit.setText("");
	}
	
	//【按钮事件】侦听器 {{  
	@Override
	public void onClick(View v) {
		if (this.getWindowToken() != null) {//隐藏系统键盘
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(this.getContext().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// As on the modify page, OK only opens the dialog. Cancel clears the money and password
		// but keeps the spinner selections.
		if (v.equals(okButton)){
			this.checkInput();//校验输入并弹出确认框
		} else if (v.equals(cancelButton)){
			onShow();
		}
	}
	//【按钮事件】侦听器 }}  
}

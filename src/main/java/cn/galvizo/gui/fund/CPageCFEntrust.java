/*
 * Abstract base for fund order pages. It builds the order form from a layout, sends code-query,
 * maximum-quantity and order requests through EnoRequest, and routes each reply by the page's
 * current requestType. Subclasses supply the action label, the confirmation rows and any extra
 * request pairs. A successful code-query reply fills the name, balance and maximum fields and
 * selects the matching holder account. Pressing OK runs validateOrder, which captures holder, code
 * and amount into fields; checkInput then builds a confirmation dialog from those fields. A
 * successful order reply clears the whole form.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.yh.main.AbstractTradeActivity;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;
import com.sytenia.stock.AppConfig;

/**
 * 基金相关业务
 */
public abstract class CPageCFEntrust
extends CBasePage
implements View.OnClickListener {

	abstract protected boolean addNaviBar();
	
	/**
	 * Called from the constructor, so an implementation runs before its subclass's own field
	 * initializers. It may rely only on bsFlag and on parent state.
	 */
	abstract protected void initActionName();
	
	// ------布局所需元素------------------------------

	/**
	 * 买入界面布局
	 */
	protected LinearLayout entrustLayout = null;

	/**
	 * 股东选择框
	 */
	protected Spinner holderSpinner = null;

	/**
	 * 代码输入框
	 */
	protected EditText codeEdit = null;

	/**
	 * 股票名称显示
	 */
	protected TextView nameView = null;

	/**
	 * 代码：
	 */
	protected TextView codeLabel = null;
	
	/**
	 * 名称：
	 */
	protected TextView nameLabel = null;
	
	/**
	 * 可用资金
	 */
	protected TextView availMoneyLabel = null;

	/**
	 * 可用资金额度显示
	 */
	protected TextView balanceView = null;

	/**
	 * 可用资金单位
	 */
	protected TextView availMoneyUnit = null;

	/**
	 * 委托金额：
	 */
	protected TextView amountLabel = null;
	
	/**
	 * 委托金额输入框
	 */
	protected EditText amountEdit = null;
	
	/**
	 * 最大数量标签
	 */
	protected TextView maxAmountLabel = null;
	
	/**
	 * 最大数量显示
	 */
	protected TextView maxAmountView = null;
	
	/**
	 * 最大数量单位
	 */
	protected TextView maxUnitView = null;

	/**
	 * 委托金额单位：
	 */
	protected TextView buyUnitView = null;
	
	/**
	 * 确定按钮
	 */
	protected Button okButton = null;

	/**
	 * 重置按钮
	 */
	protected Button resetButton = null;

	/**
	 * stockCode and stockName are captured by checkCode, holderId by checkHolder and amountText by
	 * checkAmount. checkInput and fillVolumeRow read them when building the confirmation dialog.
	 */
	protected String stockCode = null;

	protected String stockName = null;

	protected String holderId = null;

	protected String amountText = null;

	/**
	 * Set by showRecord after a successful code query and reset to null by clearInputs.
	 */
	protected StockQuote currentRecord = null;

	/**
	 * Picks labels in subclasses and is sent as bsflag in the maximum-quantity, code-query and
	 * order requests.
	 */
	protected String bsFlag = null;

	protected String actionName = null;

	public CPageCFEntrust(Context context, String bsFlag) {
		super(context);
		// Assigned before initActionName because subclass implementations read bsFlag.
		this.bsFlag = bsFlag;
		initActionName();
	}

	protected String buildMaxQueryParams() {
		String code = codeEdit.getText().toString();

		// Only a code of exactly six characters produces a query; returning null makes load skip
		// the request.
		if (code.length() != 6) {
			return null;
		}

		// The spinner position is used directly as an index into getAccounts().
		AccountInfo ai = (AccountInfo) ((AbstractTradeActivity) getContext())
				.getAccounts().get(holderSpinner.getSelectedItemPosition());
		String market = ai.market;
		String secuid = ai.secuid;

		StringBuffer sb = new StringBuffer()
		.append("TC_MFUNCNO=500&TC_SFUNCNO=182").append("&")
		.append(TradeConfig.commonParams + "&")
		.append("stkcode=" + code + "&")
		.append("bsflag=" + bsFlag)
		.append("&secuid=" + secuid)
		.append("&market=" + market);

		return sb.toString();
	}

	
	protected static String parseStockName(byte[] response) {
		// Returns null when parsing throws, when there is no first packet, or when that packet has
		// no rows. Only the stkname of the first row is read.
		String stkname = null;
		
		try {
			final EnoPacket[] pkts = EnoPacket.parse(response);
			if (pkts.length > 0 && pkts[0] != null) {
				final EnoPacket packet = pkts[0];
				
				packet.moveFirst();
				
				if (!packet.isEof()) {
					stkname = packet.getString("stkname");
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
		return stkname;
	}
	
	@Override
	public void initLayout() {
		entrustLayout = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_cf_entrust, null);
		entrustLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		contentLayout.addView(entrustLayout);

		holderSpinner = (Spinner) entrustLayout
		.findViewById(R.id.stockHolderSpin);
		codeEdit = (EditText) entrustLayout.findViewById(R.id.cfCode);
		nameView = (TextView) entrustLayout.findViewById(R.id.cfName);
		codeLabel = (TextView) entrustLayout.findViewById(R.id.cfCodeLbl);
		nameLabel = (TextView) entrustLayout.findViewById(R.id.cfNameLbl);
		availMoneyLabel = (TextView) entrustLayout.findViewById(R.id.availMoneyLbl);
		balanceView = (TextView) entrustLayout
				.findViewById(R.id.balanceValue);
		availMoneyUnit = (TextView) entrustLayout.findViewById(R.id.availMoneyUnit);
		maxAmountLabel = (TextView) entrustLayout.findViewById(R.id.maxAmountLbl);
		maxUnitView = (TextView) entrustLayout.findViewById(R.id.maxUnit);
		buyUnitView = (TextView) entrustLayout.findViewById(R.id.buyUnit);
		// These three views are looked up through the page rather than through entrustLayout,
		// after entrustLayout has been added to contentLayout.
		amountEdit = (EditText) findViewById(R.id.amount);
		amountLabel = (TextView) findViewById(R.id.amountLbl);
		maxAmountView = (TextView)findViewById(R.id.maxAmount);

		okButton = (Button) entrustLayout.findViewById(R.id.okButton);
		resetButton = (Button) entrustLayout.findViewById(R.id.resetButton);

		// Listeners are attached last, once every field they use is bound.
		bindListeners();
	}
	
	@Override
	public void onResponse(int requestId, byte[] response, boolean error) {
		if (error || response == null) {
			// Shows the session's last error when it is non-empty, otherwise a generic message;
			// the reply itself is not parsed.
			showAlert("请求异常", session != null && session.getLastError() != null && session.getLastError().length() > 0 ? session.getLastError() : "请求数据异常", "确定");
			return;
		}

		try {
			// Replies are dispatched on the current requestType, not on requestId, so requestType
			// must still hold the value load used when the reply arrives.
			switch (this.requestType) {
			// 委托下单
			case 0:
				handleEntrustResult(response);
				break;
			// 最大数量查询
			case 4: {
				final EnoPacket[] pkts = EnoPacket.parse(response);
				if (pkts.length > 0 && pkts[0] != null) {
					final EnoPacket packet = pkts[0];
					
					packet.moveFirst();
					
					if (!packet.isEof()) {
						// Only the first row's maxstkqty is shown; an empty packet leaves the
						// previous value in place.
						final String maxvol = packet.getString("maxstkqty");
						maxAmountView.setText(maxvol);
					}
				}
			} break;
			// 代码查询
			case 3: {
				EntrustQuery eq = new EntrustQuery();
				EnoPacket.parse(response);
				// A failed parse clears the form but keeps the typed code.
				if (eq.parse(response)) {
					showRecord(eq.quote);
					onQuoteUpdate(eq.quote, eq.quoteBook);
				} else {
					clearInputs(true);
				}
			} break;
			}
		} catch (final Exception e) {
			// Parse failures are only logged; no alert is shown.
			e.printStackTrace();
		}
	}

	/**
	 * 功能：显示查询到的记录
	 */
	protected void showRecord(StockQuote record) {
		currentRecord = record;
		// The amount is cleared so that a value typed for an earlier fund is not carried over.
		amountEdit.setText("");

		nameView.setText(record.name);

		if (balanceView != null) {
			final String bal = record.availMoney;
			
			balanceView.setText(bal);
		}
		
		if (maxAmountView != null) {
			final String amt = record.maxQty;
			
			maxAmountView.setText(amt);
		}
		
		// Moves the spinner to the account matching the quote. A negative index leaves the current
		// selection unchanged.
		int index = findHolderIndex(currentRecord);
		if (index >= 0 && index != holderSpinner.getSelectedItemId()) {
			spinnerChanging = true;
			holderSpinner.setSelection(index);
		}
	}

	/**
	 * Hook called after showRecord on each successful code query; it does nothing here.
	 */
	protected void onQuoteUpdate(StockQuote sq, QuoteBook qb) {
		
	}
	
	/**
	 * 功能：清空输入框
	 */
	protected void clearInputs(boolean keepCode) {
		super.onShow();
		// keepCode true keeps the typed code, as after a failed code query. The reset button and a
		// successful order both pass false.
		if (!keepCode) {
			codeEdit.setText("");
		}

		nameView.setText("");
		
		if (balanceView != null) {
			balanceView.setText("");
		}
		
		if (maxAmountView != null) {
			maxAmountView.setText("");
		}
		
		if (amountEdit != null) {
			amountEdit.setText("");
		}
		
		// The holder selection always returns to the first account.
		holderSpinner.setSelection(0);

		currentRecord = null;
	}

	/**
	 * 功能：委托的成功或失败提示
	 */
	protected void handleEntrustResult(byte[] response) {
		EntrustResult result = new EntrustResult();

		// On success the whole form is cleared, code included. On failure the inputs stay and the
		// reply's message is shown.
		if (result.parse(response)) {
			showAlert("提示", actionName + "委托已提交。合同号为" + result.entrustNo, "确定");
			clearInputs(false);
		} else {
			showAlert("提示", result.message, "确定");
		}
	}

	protected final int findHolderIndex(StockQuote sq) {
		int i = -1;
		final String sv = sq.secuid;
		final String mk = sq.market;
		final AbstractTradeActivity yhActivity = (AbstractTradeActivity) getContext();
		
		// Tries the quote's holder account and market first, then the market alone. The result
		// stays negative when neither matches.
		i = yhActivity.indexOfAccount(sv, mk);
		
		if (i < 0) {
			i = yhActivity.indexOfAccountType(mk);
		}
		
		return i;
	}

	protected boolean spinnerChanging = false;

	/**
	 * 功能：参数检查，弹出下单确认框
	 */
	@Override
	final public boolean checkInput() {
		boolean result = true;
		
		// validateOrder shows its own alert on failure, so nothing more happens here when it
		// returns false.
		result = validateOrder();
		
		if (result) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			// This local layout shadows the field, so the fill hooks below receive the dialog's
			// layout, not the page form.
			LinearLayout entrustLayout = (LinearLayout) inflate(getContext(),
					R.layout.ctrade_cf_tipmessage, null);
			
			fillActionRow(entrustLayout);
			
			final TextView wtid = (TextView) entrustLayout.findViewById(R.id.ctrade_holderidvalue);
			// holderId, stockCode and stockName were just captured by checkHolder and checkCode
			// during validateOrder.
			wtid.setText(holderId);

			final TextView wtstkcode = (TextView) entrustLayout.findViewById(R.id.ctrade_codevalue);
			wtstkcode.setText(stockCode);

			final TextView wtstkname = (TextView) entrustLayout.findViewById(R.id.ctrade_namevalue);
			wtstkname.setText(stockName);

			fillExtraRows(entrustLayout);
			fillVolumeRow(entrustLayout);
			
			alert.setTitle(actionName + "确认");
			alert.setView(entrustLayout);
			alert.setPositiveButton("确认", new ConfirmClickListener(this));
			alert.setNegativeButton("取消", new CancelClickListener(this));

			alert.show();
		}
		
		// Returns as soon as the dialog is shown. The value reflects validation only, not the
		// user's choice in the dialog.
		return result;
	}

	protected abstract void fillActionRow(LinearLayout entrustLayout);

	protected abstract void fillVolumeRow(LinearLayout entrustLayout);
	
	protected void fillExtraRows(LinearLayout entrustLayout) {
		
	}

	/**
	 * 功能：请求数据
	 */
	@Override
	public void load() {
		// Each case builds its parameters from the current form. Types 3 and 4 send nothing when
		// their builder returns null, while type 0 always sends.
		switch (this.requestType) {
		// 委托下单
		case 0: {
			final String params = buildOrderParams();
			final EnoRequest rtr = new EnoRequest((Activity) getContext(),
					session);
			rtr.setShowProgress(true);
			rtr.send(this.requestType, params, this,
					(byte) 36, false);
		} break;
		// 代码查询
		case 3: {
			final String params = buildBuyParams();
			if (null != params) {
				final EnoRequest rtr = new EnoRequest((Activity) getContext(),
						session);
				rtr.setShowProgress(true);
				// The code query and requestStockInfo are made non-cancelable; the order and
				// maximum-quantity requests do not set this.
				rtr.setCancelable(false);
				rtr.send(this.requestType, params, this,
						(byte) 36, false);
			}
		} break;
		// 最大数量查询
		case 4: {
			final String params = buildMaxQueryParams();
			if (params != null) {
				final EnoRequest rtr = new EnoRequest((Activity) getContext(),
						session);
				rtr.setShowProgress(true);
				rtr.send(this.requestType, params, this,
						(byte) 36, false);
			}
		} break;
		}
	}

	/**
	 * 功能：按代码查询名称
	 */
	protected final void requestStockInfo(String code) {
		// Sent with the current requestType, so the reply goes to whichever onResponse branch
		// matches that type; the conversion page uses type 5.
		final String params = new StringBuffer()
		.append("TC_MFUNCNO=500&TC_SFUNCNO=302").append("&")
		.append(TradeConfig.commonParams + "&")
		.append("stkcode=" + code + "&")
		.toString();
		
		final EnoRequest rtr = new EnoRequest((Activity) getContext(),
				session);
		rtr.setShowProgress(true);
		rtr.setCancelable(false);
		rtr.send(this.requestType, params, this,
				(byte) 36, false);
	}

	/**
	 * Builds the code-query parameters sent for request type 3; subclasses may override it to add
	 * pairs.
	 */
	protected String buildBuyParams() {
		final String code = codeEdit.getText().toString();
		
		final StringBuffer sb = new StringBuffer()
		.append("TC_MFUNCNO=500&TC_SFUNCNO=4").append("&")
		.append(TradeConfig.commonParams + "&")
		.append("stkcode=" + code + "&")
		.append("bsflag=" + bsFlag);
		
		return sb.toString();
	}
	
	protected String buildOrderParams() {
		final String code = codeEdit.getText().toString();
		// qty is sent exactly as typed in the amount field.
		final String qty = amountEdit.getText().toString();
		
		AccountInfo ai = (AccountInfo) ((AbstractTradeActivity) getContext())
				.getAccounts().get(holderSpinner.getSelectedItemPosition());
		String market = ai.market;
		String secuid = ai.secuid;
		
		final StringBuffer sb = new StringBuffer()
		.append("TC_MFUNCNO=500&TC_SFUNCNO=6").append("&")
		.append(TradeConfig.commonParams + "&")
		.append("bsflag=" + bsFlag + "&")
		.append("qty=" + qty + "&")
		.append("stkcode=" + code + "&")
		.append("market=" + market + "&")
		.append("secuid=" + secuid + "&")
		.append("ordertime=" + AppConfig.getOrderTime());
		
		return sb.toString();
	}
	
	protected void bindListeners() {
		new HolderSpinnerListener(this, holderSpinner);
		
		new CodeTextWatcher2(this, codeEdit);
		
		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	protected void onRefresh() {
	
	}

	@Override
	public void onClick(View v) {
		if (v.equals(okButton)) {
			checkInput();
		}

		if (v.equals(resetButton)) {
			clearInputs(false);
		}
	}

	protected boolean validateOrder() {
		// Each check stops the chain at the first failure, so only one alert is shown.
		boolean result = checkHolder();
		
		if (result) {
			result = checkCode();
		}
		
		return result ? checkAmount() : result;
	}

	protected final boolean checkHolder() {
		boolean result = false;
		
		// With no accounts, the alert is shown and holderId keeps its previous value.
		if (((AbstractTradeActivity) getContext()).getAccounts().size() > 0) {
			int index = holderSpinner.getSelectedItemPosition();
			AccountInfo ai = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(index);
			
			holderId = ai.secuid;
			
			result = true;
		} else {
			result = false;
			showAlert("系统提示", "没有可用股东代码！", "确定");
		}
		
		return result;
	}

	protected final boolean checkCode() {
		boolean result = false;
		
		stockCode = codeEdit.getText().toString();
		stockName = nameView.getText().toString();
		String label = codeLabel.getText().toString().replace(":", "");
		
		// An empty code asks for input, one to five characters is reported as wrong, and six or
		// more passes with no upper bound: "12345" fails while "1234567" passes.
		if (stockCode.length() == 0) {
			showAlert("系统提示", "请输入" + label + "！", "确定");
		} else if (stockCode.length() < 6) {
			showAlert("系统提示", "输入的" + label + "有误！", "确定");
		} else {
			result = true;
		}
		
		return result;
	}

	protected final boolean checkAmount() {
		boolean result = false;
		
		amountText = amountEdit.getText().toString();
		
		// The label text, with colons removed, names the field in the alerts.
		String amountTitle = ((String) amountLabel.getText()).replace(":", "");
		
		if (amountText.length() == 0) {
			showAlert("系统提示", "请输入" + amountTitle + "!", "确定");
		} else {
			try {
				// Only the parse is checked and the value is discarded: "1000" passes, while
				// "100.5" or a number beyond the int range gets the error alert.
				Integer.parseInt(amountText);
				result = true;
			} catch (Exception e) {
				showAlert("系统提示", "输入的" + amountTitle + "有误！", "确定");
			}
		}
		
		return result;
	}
}

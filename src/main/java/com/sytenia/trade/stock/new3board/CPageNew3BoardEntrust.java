/*
 * Runs an order-entry form: it builds the form, fills it from page data, fetches stock details and
 * a maximum quantity, checks the input, asks for confirmation and submits the order. The inherited
 * requestType field picks which request load builds (0 submit, 3 stock info, 4 maximum quantity),
 * and onResponse reads the same field to decide how to parse the reply. The stock info reply sets
 * selectedStock, the buy/sell flag options, stockFlagMap and the quote panel. stockFlagMap
 * controls which of the appoint, other seat and other account rows are visible, and checkInput and
 * the confirm dialog read only the visible rows. initLayout must run before onDataLoaded,
 * resetForm or any request, because those use the widgets it creates.
 */
package com.sytenia.trade.stock.new3board;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.widget.BsFlagSelector;
import cn.galvizo.gui.widget.Quote5Panel;
import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockInfoResult;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.yh.main.AbstractTradeActivity;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the setup hook, the default buy/sell flag, the holder lookup for a stock and
 * whether maximum-quantity queries are allowed; the page is also the click listener of its own OK
 * and reset buttons.
 */
public abstract class CPageNew3BoardEntrust extends CBasePage implements View.OnClickListener {
	protected LinearLayout entrustLayout = null;
	protected Spinner holderSpinner = null;

	protected TextView stockCodeLabel = null;
	protected EditText stockCodeEdit = null;
	protected TextView stockNameView = null;
	protected Spinner notifTypeSpinner = null;

	protected TextView priceLabel = null;
	protected EditText priceEdit = null;

	protected TextView amountLabel = null;
	protected EditText amountEdit = null;
	protected TextView maxAmountLabel = null;
	protected TextView maxAmountView = null;
	protected TextView maxUnitView = null;
	protected TextView buyUnitView = null;
	protected TableRow appointRow = null;
	protected EditText appointEdit = null;
	protected TableRow otherSeatRow = null;
	protected EditText otherSeatEdit = null;
	protected TableRow otherAccountRow = null;
	protected EditText otherAccountEdit = null;
	protected Quote5Panel quote5Panel = null;

	protected Button okButton = null;
	protected Button resetButton = null;

	protected String stockCode = null;
	protected String stockName = null;
	protected String holderCode = null;
	protected String amountText = null;
	/**
	 * appointNum, otherSeat and otherAccount are set by checkInput, each to "" when its row is
	 * hidden, and load copies them as they are into the submit request.
	 */
	protected String appointNum = null;
	protected String otherSeat = null;
	protected String otherAccount = null;

	protected String extraParam = null;

	/**
	 * Set by showStock and cleared by resetForm.
	 */
	protected StockQuote selectedStock = null;
	/**
	 * Maps a type key to a map of "isshow..." flags, taken from the last successful stock info
	 * reply and read by updateExtraRows; resetForm does not clear it.
	 */
	protected HashMap stockFlagMap = null;
	/**
	 * Fixed at construction and sent as the jmlx parameter of every stock info request.
	 */
	protected String jmlxCode = null;
	/**
	 * Used in the confirm dialog title, its first row and the submit-success message, but never
	 * assigned here, so subclasses are expected to set it.
	 */
	protected String actionName = null;

	protected BsFlagSelector bsSelector = null;
	/**
	 * Read once in the constructor, then used both to create the selector and on every reset.
	 */
	private String defaultBsFlag = "";

	/**
	 * Holds the map passed as page data; its "gotobsflag" entry preselects a flag when stock info
	 * arrives.
	 */
	protected HashMap extraParams = null;
	protected boolean hasExtras = false;

	/**
	 * A query-style string passed as page data, whose price is used only by the next showStock and
	 * then dropped.
	 */
	protected String pendingStockInfo = null;

	/**
	 * Created in initLayout, started when stock info with a non-empty name arrives, and stopped in
	 * onHide.
	 */
	protected TradeSession tradeSession = null;

	/**
	 * initSubclass runs before getDefaultBsFlag, so the default flag can depend on what the hook
	 * sets up. Both run inside the super constructor chain of the subclass, so that subclass's own
	 * field initializers have not run yet and any values they assign are not visible to these
	 * calls.
	 */
	public CPageNew3BoardEntrust(Context context, String jmlxCode) {
		super(context);
		this.jmlxCode = jmlxCode;
		initSubclass();
		defaultBsFlag = getDefaultBsFlag();
	}

	protected abstract void initSubclass();

	protected abstract String getDefaultBsFlag();

	/**
	 * showStock applies the result only when it is zero or more, so a negative value leaves the
	 * current holder selected.
	 */
	protected abstract int findHolderIndex(StockQuote stock);

	@Override
	public void onClick(View view) {
		// Reset passes false, which also clears the stock code field.
		if (view.equals(okButton))
			checkInput();
		else if (view.equals(resetButton))
			resetForm(false);
	}

	@Override
	public final void onHide() {
		// The null check covers a hide that comes before initLayout has created the session.
		if (tradeSession != null) {
			tradeSession.stop();
		}
	}

	@Override
	public void initLayout() {
		entrustLayout = (LinearLayout) LinearLayout.inflate(this.getContext(),
				R.layout.ctrade_new3b_entrust, null);
		entrustLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The inflated form fills contentLayout, which comes from the base page.
		contentLayout.addView(entrustLayout);

		holderSpinner = (Spinner) entrustLayout
				.findViewById(R.id.stockHolderSpin);
		stockCodeLabel = (TextView) entrustLayout.findViewById(R.id.stockCodeLbl);
		stockCodeEdit = (EditText) entrustLayout.findViewById(R.id.stockCode);
		stockNameView = (TextView) entrustLayout.findViewById(R.id.stockName);
		notifTypeSpinner = (Spinner) entrustLayout.findViewById(R.id.notifTypeSpin);

		priceLabel = (TextView) entrustLayout.findViewById(R.id.priceLbl);
		priceEdit = (EditText) entrustLayout.findViewById(R.id.price);
		maxAmountLabel = (TextView) entrustLayout.findViewById(R.id.maxAmountLbl);
		maxUnitView = (TextView) entrustLayout.findViewById(R.id.maxUnit);
		buyUnitView = (TextView) entrustLayout.findViewById(R.id.buyUnit);

		amountEdit = (EditText) findViewById(R.id.amount);
		amountLabel = (TextView) findViewById(R.id.amountLbl);
		maxAmountView = (TextView) findViewById(R.id.maxAmount);
		appointRow = (TableRow) findViewById(R.id.appointRow);
		appointEdit = (EditText) findViewById(R.id.appoint);
		otherSeatRow = (TableRow) findViewById(R.id.theOtherSeatRow);
		otherSeatEdit = (EditText) findViewById(R.id.theOtherSeat);
		otherAccountRow = (TableRow) findViewById(R.id.theOtherAccountRow);
		otherAccountEdit = (EditText) findViewById(R.id.theOtherAccount);

		okButton = (Button) entrustLayout.findViewById(R.id.okButton);
		resetButton = (Button) entrustLayout.findViewById(R.id.resetButton);

		// setRawInputType only changes the keyboard type and keeps the existing key listener, so
		// these fields show a numeric keyboard but are not limited to digits.
		appointEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		otherSeatEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		otherAccountEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// holder select
		new HolderSpinnerListener(this, holderSpinner);

		// stock code edit
		new StockCodeWatcher(this,
				stockCodeEdit);

		// bs type selector
		bsSelector = new EntrustBsFlagSelector(this, notifTypeSpinner, defaultBsFlag);

		priceEdit.addTextChangedListener(new PriceTextWatcher(this));
		priceEdit.setOnFocusChangeListener(new PriceFocusListener(this));
		// Allows two decimals until showStock replaces the filter with the stock's own number of
		// price digits.
		priceEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(2)});

		//five execute price panel
		LinearLayout quote5Layout = (LinearLayout) findViewById(R.id.quote5layout_n3b);
		quote5Panel = new EntrustQuote5Panel(
				this, quote5Layout);

		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		// The cast requires the page's context to be an Activity.
		tradeSession = new EntrustTradeSession(this, (Activity) getContext(), session);

	}

	@Override
	protected final void onDataLoaded() {
		if (entrustLayout != null) {
			entrustLayout.requestFocus();
		}
		// The form is cleared, including the code, before any prefill, so values from an earlier
		// visit do not mix with the new page data.
		resetForm(false);
		// Two kinds of page data are accepted: a HashMap with "stkcode", "confernum" and "seat"
		// entries, or a query-style string whose "stkcode" parameter fills the code field.
		if (this.getPageData() instanceof HashMap) {
			extraParams = (HashMap) this.getPageData();
			if (extraParams != null) {
				hasExtras = true;
				stockCodeEdit.setText((CharSequence) extraParams.get("stkcode"));
				// These are filled even though resetForm has just hidden their rows, so the values
				// only count once updateExtraRows shows the rows again.
				if (extraParams.get("confernum") != null)
					appointEdit.setText((CharSequence) extraParams.get("confernum"));
				if (extraParams.get("seat") != null)
					otherSeatEdit.setText((CharSequence) extraParams.get("seat"));
			}
		} else if (this.getPageData() instanceof String) {
			String stockInfo = (String) this.getPageData();
			if (stockInfo != null) {
				// Stored before the code is set, so the later showStock for this code can still
				// find the price in it.
				this.pendingStockInfo = stockInfo;
				String stockCode = CBasePage.getUrlParam(stockInfo, "stkcode");
				stockCodeEdit.setText(stockCode);
			}
		}
	}

	/**
	 * resetCode true keeps the typed stock code, as after a failed stock info reply; false clears
	 * it. super.onShow runs first and then every field, selection and extra row goes back to its
	 * starting state.
	 */
	protected final void resetForm(boolean resetCode) {
		// page setup
		super.onShow();

		// form fields
		if (!resetCode) {
			stockCodeEdit.setText("");
		}
		stockNameView.setText("");
		priceEdit.setText("");
		if (maxAmountView != null)
			maxAmountView.setText("");

		if (amountEdit != null)
			amountEdit.setText("");
		// Goes back to the first holder, matching the index used when no stock has been looked up
		// yet.
		holderSpinner.setSelection(0);
		selectedStock = null;
		quote5Panel.clear();
		bsSelector.setOptions(defaultBsFlag, null);

		// appoint number
		appointEdit.setText("");
		otherSeatEdit.setText("");
		otherAccountEdit.setText("");
		// Once hidden, a row's value is ignored by checkInput and by the confirm dialog.
		appointRow.setVisibility(View.GONE);
		otherSeatRow.setVisibility(View.GONE);
		otherAccountRow.setVisibility(View.GONE);

	}

	protected abstract boolean addNaviBar();

	protected abstract boolean canQueryMaxAmount();

	// sets the price and, when allowed, queries the max amount for it
	private void setPrice(String price) {
		priceEdit.setText(price);
		// Setting requestType to 4 before load makes load build the maximum-quantity request and
		// makes onResponse read "maxstkqty" from its reply.
		if (canQueryMaxAmount()) {
			requestType = 4;
			load();
		}
	}

	// takes over the price shown in the given view if it differs from the current one
	void applyPriceFrom(TextView view) {
		String current = priceEdit.getText().toString();
		String picked = view.getText().toString();
		// The comparison is on text, so "10.5" against "10.50" counts as different and starts a
		// new maximum-quantity query, while identical text starts none.
		if (!current.equals(picked)) {
			setPrice(picked);
		}
	}

	// shows or hides the appoint, other seat and other account rows as flagged for the given type
	void updateExtraRows(String type) {
		// When there is no map or no entry for the type, the rows keep their current visibility.
		// Each row is shown only when its flag is exactly "1"; a missing flag or any other value
		// hides it.
		if (stockFlagMap != null) {
			HashMap flags = (HashMap) stockFlagMap.get(type);
			if (flags != null) {
				String showAppoint = (String) flags.get("isshowydh");
				if (showAppoint != null && showAppoint.equals("1")) {
					appointRow.setVisibility(View.VISIBLE);
				} else {
					appointRow.setVisibility(View.GONE);
				}
				String showSeat = (String) flags.get("isshowdfxw");
				if (showSeat != null && showSeat.equals("1")) {
					otherSeatRow.setVisibility(View.VISIBLE);
				} else {
					otherSeatRow.setVisibility(View.GONE);
				}
				String showAccount = (String) flags.get("isshowdfzh");
				if (showAccount != null && showAccount.equals("1")) {
					otherAccountRow.setVisibility(View.VISIBLE);
				} else {
					otherAccountRow.setVisibility(View.GONE);
				}
			}
		}
	}

	protected void showStock(StockQuote stk) {
		// stk must not be null, because its name is read right away; the amount is cleared because
		// the old quantity does not carry over to a new stock.
		selectedStock = stk;
		amountEdit.setText("");
		stockNameView.setText(stk.name);
		int index = findHolderIndex(stk);
		if (index != holderSpinner.getSelectedItemId() && index >= 0) {
			holderSpinner.setSelection(index);
		}
		//price box
		int scale = (stk.priceDigits == 0) ? 2 : stk.priceDigits;
		priceEdit.setFilters(new InputFilter[]{new DecimalDigitsFilter(scale)});

		String price = null;
		// The price from page data is preferred only while it is pending and valid; otherwise the
		// quote's own price is used. Either way setPrice may then start a maximum-quantity query.
		if (pendingStockInfo != null) {
			price = getStockPrice();
			if (price == null || price.trim().length() == 0) {
				price = stk.price;
			}
		} else {
			price = stk.price;
		}
		setPrice(price);
		// Cleared so that later lookups, even of the same code, use the quote price.
		pendingStockInfo = null;
	}

	/**
	 * Returns null when nothing is pending, when the pending "stkcode" differs from the code
	 * field, or when the price does not parse to a number above zero. For example, with the field
	 * showing 123456 and pending "stkcode=123456&price=0", p stays 0 and null is returned. A parse
	 * failure also leaves p at 0, and the !(p > 0) test rejects NaN as well.
	 */
	private String getStockPrice() {
		String price = null;
		if (pendingStockInfo == null || pendingStockInfo.length() == 0)
			return price;
		String stockCode = CBasePage.getUrlParam(pendingStockInfo, "stkcode");

		// if the stock code is not the current stock, return
		String code = this.stockCodeEdit.getText().toString();
		if (stockCode == null || !stockCode.equals(code)) {
			return price;
		}
		price = CBasePage.getUrlParam(pendingStockInfo, "price");
		double p = 0;
		try {
			p = Double.parseDouble(price);
		} catch (Exception ex) {
		}
		if (!(p > 0)) {
			price = null;
		}
		return price;
	}

	protected final int getHolderIndex(StockQuote stk) {
		// Asks the hosting activity, which must be an AbstractTradeActivity, for the account
		// position matching the stock's market.
		return ((AbstractTradeActivity) this.getContext()).indexOfAccountType(stk.market);
	}

	// validators for user input
	private boolean checkPriceInput() {
		boolean canContinue = true;
		// The label text minus its last character names the field in the alerts, so a label
		// "Price:" gives "Price".
		String price = priceLabel.getText().toString();
		if (price != null)
			price = price.substring(0, price.length() - 1);
		String priceStr = priceEdit.getText().toString();
		if (priceStr == null || priceStr.length() == 0) {
			canContinue = false;
			showAlert("提示", "请输入" + price + "!", "确定");
		} else {
			float priceValue = 0;
			try {
				priceValue = Float.parseFloat(priceStr);
			} catch (Exception ex) {
			}
			// Unparsable text keeps priceValue at 0, so it is rejected by the same test as zero or
			// negative prices.
			if (priceValue <= 0) {
				canContinue = false;
				showAlert("提示", "请输入正确的" + price + "!", "确定");
			}
		}
		return canContinue;
	}

	private boolean checkAmountInput() {
		boolean canContinue = true;
		// amountText is stored as typed. Emptiness, Integer.parseInt and a positive value are checked here.
		amountText = amountEdit.getText().toString();
		String amount = amountLabel.getText().toString();
		if (amount != null)
			amount = amount.substring(0, amount.length() - 1);

		if (amountText.length() == 0) {
			canContinue = false;
			showAlert("提示", "请输入" + amount + "!", "确定");
		} else {
			try {
				// Integer.parseInt rejects decimals and numbers past the int range, so "100.5" or
				// "3000000000" reach the catch and show the same alert as "0".
				if (Integer.parseInt(amountText) <= 0) {
					canContinue = false;
					showAlert("提示", "输入的" + amount + "有误!", "确定");
				}
			} catch (Exception ex) {
				canContinue = false;
				showAlert("提示", "输入的" + amount + "有误!", "确定");
			}
		}

		return canContinue;
	}

	@Override
	public final boolean checkInput() {
		boolean canContinue = true;
		String price = "";

		final AccountInfo selectedAccount = getSelectedHolder();
		if (selectedAccount != null)
			holderCode = selectedAccount.secuid;
		else {
			showAlert("系统提示", "没有可用股东代码!", "确定");
			canContinue = false;
		}
		if (canContinue) {
			//recheck stock code
			stockCode = (String) stockCodeEdit.getText().toString();
			stockName = (String) stockNameView.getText().toString();

			// The code label's text without its last character is reused as the field name in the
			// two alerts below.
			price = stockCodeLabel.getText().toString();
			if (price != null)
				price = price.substring(0, price.length() - 1);
			// recheck stock code
			if (stockCode.length() == 0) {
				canContinue = false;
				showAlert("提示", "请输入" + price + "!", "确定");
			} else if (stockCode.length() < 6) {
				canContinue = false;
				showAlert("提示", "输入的" + price + "有误!", "确定");
			}
		}
		// recheck price
		if (canContinue) {
			canContinue = checkPriceInput();
		}

		// recheck amount
		if (canContinue) {
			canContinue = checkAmountInput();
		}

		// recheck appoint entrust
		if (canContinue) {
			appointNum = "";
			otherSeat = "";
			otherAccount = "";
			if (appointRow.getVisibility() == View.VISIBLE) {
				// appointNum, otherSeat and otherAccount are read only while their rows are
				// visible. Otherwise they stay empty, and load appends those values
				// to the submit request.
				appointNum = appointEdit.getText().toString();
				if (appointNum == null || appointNum.length() == 0) {
					canContinue = false;
					showAlert("提示", "请输入约定号!", "确定");
				}
			}
		}

		// recheck transfer
		if (canContinue) {
			// The visibility of the seat and account rows is checked separately, so either one can
			// be required without the other.
			if (otherSeatRow.getVisibility() == View.VISIBLE) {
				otherSeat = otherSeatEdit.getText().toString();
				if (otherSeat == null || otherSeat.length() == 0) {
					canContinue = false;
					showAlert("提示", "请输入对方席位!", "确定");
				}
			}

			if ((otherAccountRow.getVisibility() == View.VISIBLE)
					&& canContinue) {
				otherAccount = otherAccountEdit.getText().toString();
				if (otherAccount == null || otherAccount.length() == 0) {
					canContinue = false;
					showAlert("提示", "请输入对方账号!", "确定");
				}
			}
		}
		if (canContinue) {
			// build descrip view for alert
			List tableContent = new ArrayList();
			List<View> row = null;
			TextView vLabel = null;
			TextView vValue = null;

			row = new ArrayList<View>();
			vLabel = new TextView(this.getContext());
			vLabel.setText("操作类别:");
			row.add(vLabel);
			vValue = new TextView(this.getContext());
			vValue.setText(actionName + "委托");
			row.add(vValue);
			tableContent.add(row);

			//holder code
			row = new ArrayList<View>();
			vLabel = new TextView(this.getContext());
			vLabel.setText("股东代码:");
			row.add(vLabel);
			vValue = new TextView(this.getContext());
			vValue.setText(holderCode);
			row.add(vValue);
			tableContent.add(row);
			//stock code
			row = new ArrayList<View>();
			vLabel = new TextView(this.getContext());
			vLabel.setText("证券代码:");
			row.add(vLabel);
			vValue = new TextView(this.getContext());
			vValue.setText(stockCode);
			row.add(vValue);
			tableContent.add(row);
			//entrust type
			row = new ArrayList<View>();
			vLabel = new TextView(this.getContext());
			vLabel.setText("申报类型:");
			row.add(vLabel);
			vValue = new TextView(this.getContext());
			vValue.setText(bsSelector.getSelectedName());
			row.add(vValue);
			tableContent.add(row);
			//entrust price
			row = new ArrayList<View>();
			vLabel = new TextView(this.getContext());
			vLabel.setText(priceLabel.getText().toString());
			row.add(vLabel);
			vValue = new TextView(this.getContext());
			vValue.setText(priceEdit.getText().toString());
			row.add(vValue);
			tableContent.add(row);
			//entrust amount
			row = new ArrayList<View>();
			vLabel = new TextView(this.getContext());
			vLabel.setText(amountLabel.getText().toString());
			row.add(vLabel);
			vValue = new TextView(this.getContext());
			vValue.setText(amountEdit.getText().toString());
			row.add(vValue);
			tableContent.add(row);
			//appoint number
			if (appointRow.getVisibility() == View.VISIBLE) {
				row = new ArrayList<View>();
				vLabel = new TextView(this.getContext());
				vLabel.setText("约定号:");
				row.add(vLabel);
				vValue = new TextView(this.getContext());
				vValue.setText(appointEdit.getText().toString());
				row.add(vValue);
				tableContent.add(row);
			}
			//other seat
			if (otherSeatRow.getVisibility() == View.VISIBLE) {
				row = new ArrayList<View>();
				vLabel = new TextView(this.getContext());
				vLabel.setText("对方席位:");
				row.add(vLabel);
				vValue = new TextView(this.getContext());
				vValue.setText(otherSeatEdit.getText().toString());
				row.add(vValue);
				tableContent.add(row);
			}
			//other account
			if (otherAccountRow.getVisibility() == View.VISIBLE) {
				row = new ArrayList<View>();
				vLabel = new TextView(this.getContext());
				vLabel.setText("对方账号:");
				row.add(vLabel);
				vValue = new TextView(this.getContext());
				vValue.setText(otherAccountEdit.getText().toString());
				row.add(vValue);
				tableContent.add(row);
			}

			// The closing question is added as one more entry, built by createLabelPairView with
			// no value.
			tableContent.add(createLabelPairView("是否确认以上委托?", null));

			AlertDialog.Builder adb = new AlertDialog.Builder(this.getContext());
			LinearLayout msgView = createTable(tableContent);

			adb.setTitle(actionName + "确认");
			adb.setView(msgView);
			// The order is only sent from the dialog's buttons, which get ConfirmClickListener and
			// CancelClickListener with this page.
			adb.setPositiveButton("确认", new ConfirmClickListener(
					this));
			adb.setNegativeButton("取消", new CancelClickListener(this));
			adb.show();
		}

		return canContinue;
	}

	protected final AccountInfo getSelectedHolder() {
		AccountInfo ret = null;
		try {
			// A position outside the account list, including -1 when nothing is selected, gives
			// null, as does any exception in the lookup, such as a context that is not an
			// AbstractTradeActivity; callers treat null as "no holder".
			int index = holderSpinner.getSelectedItemPosition();
			int num = ((AbstractTradeActivity) this.getContext()).getAccounts().size();
			if (index >= 0 && index < num)
				ret = (AccountInfo) ((AbstractTradeActivity) this.getContext()).getAccounts().get(index);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}

	@Override
	public final void onResponse(int resId, byte[] resData, boolean failed) {
		if (!failed && resData != null) {
			switch (requestType) {
				case 0: // entrust submitted
					EntrustResult entrustResult = new EntrustResult();
					if (entrustResult.parse(resData)) {
						StringBuffer buf = new StringBuffer();
						buf.append(actionName + "委托已提交。");
						buf.append("合同号为" + entrustResult.entrustNo);
						showAlert("提示", buf.toString(), "确定");
						// After a successful submit the whole form is cleared, code included,
						// ready for a new order.
						this.resetForm(false);
					} else {
						showAlert("提示", entrustResult.message, "确定");
					}
					break;
				case 3: // stock info
					StockInfoResult stockResult = new StockInfoResult();
					if (stockResult.parse(resData)) {
						// showStock runs before the flags are replaced, so the price and holder
						// are set from the new quote while the bsSelector still holds the old
						// options.
						showStock(stockResult.quote);
						QuoteBook quote5 = stockResult.quoteBook;
						quote5Panel.update(quote5);

						//trace stock
						String stockCode = stockResult.quote.code;
						String stockName = stockResult.quote.name;
						String marketCode = stockResult.quote.market;

						if (tradeSession != null && stockName != null && stockName.length() > 0) {
							tradeSession.start(stockCode, marketCode);
						}

						// set default entrust type by row edit;
						String defaultType = extraParams != null ? (String) extraParams
								.get("gotobsflag") : null;

						// The quote's flags become the options, and the map page data's
						// "gotobsflag" picks the preselected one when present.
						bsSelector.setOptions(stockResult.quote.bsFlags, defaultType);

						this.stockFlagMap = stockResult.typeFlags;
					} else {
						// An unparsable reply clears the form but keeps the typed code so the user
						// can correct it.
						this.resetForm(true);
					}
					break;
				case 4: // max amount
					EnoPacket[] accPkts = EnoPacket.parse(resData);
					String ret = "";
					// ret stays "" when the packet array is empty, the first packet has an error
					// or it has no rows, so the maximum view is cleared in those cases; errors are
					// only printed to standard output.
					if (accPkts.length > 0 && accPkts[0] != null) {
						if (accPkts[0].hasError()) {
							ret = "";
							System.out.println(this + ",returnMaxAmount error="
									+ accPkts[0].getErrorMessage());
						} else {
							accPkts[0].moveFirst();
							if (!accPkts[0].isAfterLast()) {
								ret = accPkts[0].getString("maxstkqty");
								maxAmountView.setText(ret);
							}
						}
					}
					maxAmountView.setText(ret);
					break;
				default:
					break;
			}
		} else {
			Toast.makeText(getContext(), session.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void load() {
		EnoRequest request = null;
		String stockInfoRequest = null;
		switch (requestType) {
			case 0: // submit entrust
				String stkcode = this.stockCodeEdit.getText().toString();
				String qty = this.amountEdit.getText().toString();

				// The market and secuid come from the selected holder, the flag from bsSelector,
				// and the seat, account and appoint values from the last checkInput.
				AccountInfo selectedHolder = this.getSelectedHolder();
				if (selectedHolder == null) {
					stockInfoRequest = null;
				} else {
					String market = selectedHolder.market;
					String secuid = selectedHolder.secuid;

					StringBuffer buf = new StringBuffer();

					buf.append("TC_MFUNCNO=500&TC_SFUNCNO=279");
					buf.append("&").append(TradeConfig.commonParams);
					buf.append("&bsflag=" + bsSelector.getSelectedFlag());
					buf.append("&qty=" + qty);
					buf.append("&stkcode=" + stkcode);
					buf.append("&market=" + market);
					buf.append("&secuid=" + secuid);
					buf.append("&price=" + priceEdit.getText().toString());
					buf.append("&targetseat=").append(otherSeat);
					buf.append("&targetsecuid=").append(otherAccount);
					buf.append("&confernum=").append(appointNum);

					stockInfoRequest = buf.toString();
				}
				request = new EnoRequest((Activity) this.getContext(), session);
				request.setShowProgress(true);
				request.send(requestType, stockInfoRequest, this, (byte) 36, false);
				break;
			case 3: // stock info
				String strStkCode = stockCodeEdit.getText().toString();
				stockInfoRequest = new StringBuffer()
						.append("TC_MFUNCNO=500&TC_SFUNCNO=2003").append("&")
						.append(TradeConfig.commonParams + "&")
						.append("stkcode=" + strStkCode + "&")
						.append("jmlx=" + jmlxCode).toString();
				if (stockInfoRequest != null) {
					request = new EnoRequest((Activity) this.getContext(), session);
					request.setShowProgress(true);
					// The stock info request shows progress and cannot be cancelled, while the
					// maximum-quantity request runs without progress.
					request.setCancelable(false);
					request.send(requestType, stockInfoRequest, this, (byte) 36, false);
				}
				break;
			case 4: // max amount
				String reqBuy = buildMaxAmountRequest();
				// A null request string, meaning no six-character code or no holder, means nothing
				// is sent.
				if (reqBuy != null) {
					request = new EnoRequest((Activity) this.getContext(), session);
					request.setShowProgress(false);
					request.send(requestType, reqBuy, this, (byte) 36, false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns null unless the code field holds exactly six characters and a holder is selected, so
	 * "12345" sends no query. The price is copied from the field as typed, even when it is empty.
	 */
	protected String buildMaxAmountRequest() {
		String stkcode = this.stockCodeEdit.getText().toString();

		String market = null;
		String secuid = null;

		if (stkcode.length() != 6) {
			return null;
		}
		AccountInfo selectedHolder = this.getSelectedHolder();
		if (selectedHolder != null) {
			market = selectedHolder.market;
			secuid = selectedHolder.secuid;
		} else {
			return null;
		}

		StringBuffer buf = new StringBuffer().append("TC_MFUNCNO=500&TC_SFUNCNO=278").append("&")
				.append(TradeConfig.commonParams + "&").append("stkcode=" + stkcode)
				.append("&bsflag=" + bsSelector.getSelectedFlag())
				.append("&secuid=" + secuid)
				.append("&market=" + market)
				.append("&price=" + priceEdit.getText().toString());

		return buf.toString();
	}
}

/*
 * Runs a buy or sell order-entry page with a form for holder account, six-character security code,
 * order type, price and quantity, next to a current-price panel and a ten-level bid/ask book. load
 * builds one of three requests from the URL prefixes given at construction: a security query
 * (request type 3), a maximum-quantity query (type 4) or an order submission (type 0). onResponse
 * routes each reply back by the same type: the security reply fills the quote panel and book,
 * selects a matching account and may raise a tip dialog. Submission reuses state left by the
 * security query when it exists: stockQuote supplies the price digits and tipType is sent as
 * marktype.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.yh.main.AbstractTradeActivity;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;

public class CPageStockEntrust extends CBasePage implements View.OnClickListener { 
	
	/**
	 * Order-type names for holder type "1"; each index matches the same index in codesBuyA and
	 * codesSellA.
	 */
	protected final static String typeNamesSet1[] = {
			"限价委托",
			"五档即时成交剩余撤销",
			"五档即时成交剩余转限"
	};
	/**
	 * Parallel to typeNamesSet1: getTypeCode returns the entry at the selected type position, e.g.
	 * position 1 on the buy side gives "d".
	 */
	protected final static String codesBuyA[] = { "B", "d", "q" };
	protected final static String codesSellA[] = { "S", "i", "r" };
	
	/**
	 * Order-type names for holder type "0", parallel index by index to codesBuyB and codesSellB.
	 */
	protected final static String typeNamesSet2[] = {
			"限价委托",
			"对方最优价格委托",
			"本方最优价格委托",
			"即时成交剩余撤销委托",
			"五档即时成交剩余撤销",
			"全额成交或撤销委托", 
	};
	/**
	 * Six codes each, one per entry of typeNamesSet2; the spinner position indexes them directly.
	 */
	protected final static String codesBuyB[] = { "B", "a", "b", "c", "d", "e" };
	protected final static String codesSellB[] = { "S", "f", "g", "h", "i", "j" };
	
	/**
	 * The only list for holder types other than "0" and "1", so only position 0 is valid for those
	 * accounts.
	 */
	protected final static String limitNames[] = { "限价委托" };
	protected final static String buyCode[] = { "B" };
	protected final static String sellCode[] = { "S" };

	protected int entrustMode = 1;
	protected int entrustState = 0;

	// 当前价格面板界面控制
	protected TextView nowPriceLabel = null;
	protected TextView nowPriceValue = null;
	protected TextView risePriceLabel = null;
	protected TextView risePriceValue = null;
	protected TextView upPriceLimitLabel = null;
	protected TextView upPriceLimitValue = null;
	protected TextView downPriceLimitLabel = null;
	protected TextView downPriceLimitValue = null;

	// 五档行情界面控制
	protected LinearLayout rightMidLayout = null;
	protected LinearLayout rightBotLayout = null;
	
	// 委托基本信息输入
	protected Spinner holderSpinner = null;
	protected EditText codeEdit = null;
	protected TextView stockNameView = null;
	protected Spinner typeSpinner = null;
	protected EditText priceEdit = null;
	protected TextView priceLabel = null;
	protected TextView fundLabel = null;
	protected TextView availMoneyView = null;
	protected TextView balanceView = null;
	protected TextView maxTradeView = null;
	protected TextView maxTradeLabel = null;
	protected TextView amountLabel = null;
	protected EditText amountEdit = null;
	protected TextView okButton = null;
	protected TextView resetButton = null;

	// 十档行情的价格、数量、名称
	protected TextView[] priceViews = null;
	protected TextView[] volumeViews = null;
	protected TextView[] nameViews = null;
	
	/**
	 * Holds the char passed to the constructor; the code compares it against 'B' and 'S', and any
	 * other value gets the buy-style labels but no button text.
	 */
	protected byte bsFlag;
	
	protected AccountInfo acInfo = null;
	protected String stockCode = null;
	protected String stockName = null;
	protected String entrustPrice = null;
	protected String entrustVolume = null;
	protected String holderId = null;
	protected String entrustTypeName = null;
	protected String secuId = null;
	protected String market = null;				//指定市场
	protected String pendingCode = null;
	protected String pendingPrice = null;
	
	/**
	 * Tip type and message from the third packet of the security-query reply; a non-empty tipType
	 * is appended to the submit URL as marktype.
	 */
	protected String tipType;
	protected String tipMessage;
	
	/**
	 * Quote from the last successful security query, or null after a reset; it drives unit words,
	 * price digits and the base price of the book colours.
	 */
	protected StockQuote stockQuote = null;
	
	protected String urlPrefixA; // 查询URL头
	protected String urlPrefixB; // 查看URL头
	protected String urlPrefixC; // 下单URL头
	
	protected boolean holderChanged = false;
	protected boolean typeChanged = false;
	
	protected LinearLayout rootLayout = null;
	
	protected TradeSession tradeSession = null;

	/** 构造函数 */
	public CPageStockEntrust(Context context, char flag, String[] data) {
		super(context);
		// Narrowing the char to a byte keeps 'B' and 'S' intact, so later comparisons with those
		// chars still match.
		bsFlag = (byte)flag;
		
		// data must hold at least three entries: index 0 is used for the security query, 1 for the
		// quantity query and 2 for submission and its creditflag parameter.
		urlPrefixA = data[0];
		urlPrefixB = data[1];
		urlPrefixC = data[2];
	}

	@Override
	protected void initLayout() {
		// Every step sits in one try block, so an exception part-way leaves the remaining view
		// fields and tradeSession null; the error is only printed.
		try {
			// 创建标准全屏框架
			super.initFullLayout();

			// 创建中间页面
			LinearLayout customLayout = (LinearLayout) inflate(getContext(), 
					R.layout.ctrade_entrust, null);
			rootLayout = customLayout;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			customLayout.setLayoutParams(params);
			contentLayout.addView(customLayout);

			rightMidLayout = (LinearLayout) customLayout.findViewById(R.id.llRightMidContent);
			rightBotLayout = (LinearLayout) customLayout.findViewById(R.id.llRightBotContent);

			/* 第0层: 当前现价、涨幅、涨停价、跌停价 */
			nowPriceLabel = (TextView) customLayout.findViewById(R.id.nowPriceLabel);
			nowPriceValue = (TextView) customLayout.findViewById(R.id.nowPriceValue);
			risePriceLabel = (TextView) customLayout.findViewById(R.id.risePriceLabel);
			risePriceValue = (TextView) customLayout.findViewById(R.id.risePriceValue);
			upPriceLimitLabel = (TextView) customLayout.findViewById(R.id.upPriceLimitLabel);
			upPriceLimitValue = (TextView) customLayout.findViewById(R.id.upPriceLimitValue);
			downPriceLimitLabel = (TextView) customLayout.findViewById(R.id.downPriceLimitLabel);
			downPriceLimitValue = (TextView) customLayout.findViewById(R.id.downPriceLimitValue);

			/* 第1层: 卖五到卖一 */
			addQuoteRow(0, rightMidLayout, "卖五 ");
			addQuoteRow(1, rightMidLayout, "卖四 ");
			addQuoteRow(2, rightMidLayout, "卖三 ");
			addQuoteRow(3, rightMidLayout, "卖二 ");
			addQuoteRow(4, rightMidLayout, "卖一 ");

			/* 第2层: 买一到买五 */
			addQuoteRow(5, rightBotLayout, "买一 ");
			addQuoteRow(6, rightBotLayout, "买二 ");
			addQuoteRow(7, rightBotLayout, "买三 ");
			addQuoteRow(8, rightBotLayout, "买四 ");
			addQuoteRow(9, rightBotLayout, "买五 ");
			
			// 股东代码选择
			holderSpinner = (Spinner) customLayout.findViewById(R.id.stockHolderSpinner);
			setupHolderSpinner();

			// 证券代码输入
			codeEdit = (EditText) customLayout.findViewById(R.id.stockCodeEdit);
			// Codes are capped at six characters; validateInput rejects shorter ones and
			// sendQueryRequest skips anything not exactly six long.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(6);
			codeEdit.setFilters(filters);
			codeEdit.addTextChangedListener(new CodeTextWatcher(this));
			codeEdit.setOnFocusChangeListener(new CodeFocusListener(this));

			// 证券名称显示
			stockNameView = (TextView) customLayout.findViewById(R.id.stockNameValue);

			// 委托类型
			typeSpinner = (Spinner) customLayout.findViewById(R.id.entrustTypeSpinner);
			typeSpinner.setOnItemSelectedListener(new EntrustTypeSelectListener(
					this));

			// 委托价格
			priceEdit = (EditText) customLayout.findViewById(R.id.entrustPriceEdit);
			priceEdit.addTextChangedListener(new PriceTextWatcher(this));
			priceEdit.setOnFocusChangeListener(new PriceFocusListener(this));

			// 可用金额
			fundLabel = (TextView) customLayout.findViewById(R.id.availMoneyLbl);
			availMoneyView = (TextView) customLayout.findViewById(R.id.availMoneyValue);
			// 可用余额
			balanceView = (TextView) customLayout.findViewById(R.id.tVBalval);
			// 最大可交易数量
			maxTradeView = (TextView) customLayout.findViewById(R.id.maxTradeValue);
			// 最大可交易数量的标签
			maxTradeLabel = (TextView) customLayout.findViewById(R.id.tvMaxTrade);
			// 委托价格标签
			priceLabel = (TextView) customLayout.findViewById(R.id.tvPriceLbl);
			TableRow maxTradeRow = (TableRow) customLayout.findViewById(R.id.tableRow6);
			
			// 委托数量标签/卖出数量标签
			amountLabel = (TextView) customLayout.findViewById(R.id.entrustAmountLabel);
			// A sell page hides the maximum-quantity row, while a buy page shows it; labels may
			// later be replaced by the margin wording in setStockInfo or by the quantity reply.
			if (bsFlag == 'S') {
				amountLabel.setText("卖出数量:");
				priceLabel.setText("卖出价格:");
				maxTradeLabel.setText("最大可卖:");
				maxTradeRow.setVisibility(View.GONE);
			}else{
				amountLabel.setText("买入数量:");
				priceLabel.setText("买入价格:");
				maxTradeLabel.setText("最大可买:");
				maxTradeRow.setVisibility(View.VISIBLE);
			}

			// 委托数量/卖出数量
			amountEdit = (EditText) customLayout.findViewById(R.id.entrustAmountEdit);

			// 委托按钮
			okButton = (Button) customLayout.findViewById(R.id.okButton);
			// A flag other than 'B' or 'S' leaves the button text and background as inflated.
			if (bsFlag == 'B') {
				okButton.setText("买入下单");
				okButton.setBackgroundResource(R.drawable.btn_red);
			} else if (bsFlag == 'S') {
				okButton.setText("卖出下单");
				okButton.setBackgroundResource(R.drawable.btn_green);
			}
			okButton.setOnClickListener(this);

			// 清除按钮
			resetButton = (Button) customLayout.findViewById(R.id.resetButton);
			resetButton.setOnClickListener(this);
			
			// 创建交易会话
			tradeSession = new TradeSessionImpl(this, (Activity) getContext(),
					session);
		} catch (Exception e) {
			// Any failure here, including the cast of the context to Activity, is printed and the
			// page stays partly built.
			e.printStackTrace();
		}
	}

	protected void setupHolderSpinner() {
		String data[];

		// Spinner positions line up one-to-one with getAccounts() indices, which validateInput,
		// load and sendQueryRequest rely on when they look up the selected account. Each entry
		// reads marketName:secuid.
		if (((AbstractTradeActivity)getContext()).getAccounts().size() > 0) {
			int length = ((AbstractTradeActivity)getContext()).getAccounts().size();

			data = new String[length];
			for (int i = 0; i < length; i++) {
				AccountInfo accountInfo = (AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(i);
				data[i] = accountInfo.marketName + ":" + accountInfo.secuid;
			}
		} else {
			// With no accounts the spinner shows one placeholder entry that has no account behind
			// it; validateInput checks the account count before using the selection.
			data = new String[1];
			data[0] = "没有股东账号";
		}

		// The adapter takes the array built above, so the spinner content is fixed until this
		// method runs again.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.spinner_item, data);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		holderSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		holderSpinner
				.setOnItemSelectedListener(new HolderSelectListener(this));
	}

	/**
	 * Chooses the order-type list by holder type: "0" gives the six-entry set, "1" the three-entry
	 * set, anything else limit order only. Both branches return the same lists, so bsFlag does not
	 * change the result.
	 */
	protected String[] getTypeNames(String holderType) {
		if (bsFlag == 'B') {
			if (holderType.equals("0")) {
				return typeNamesSet2;
			} else if (holderType.equals("1")) {
				return typeNamesSet1;
			} else {
				return limitNames;
			}
		}
		if (holderType.equals("0")) {
			return typeNamesSet2;
		} else if (holderType.equals("1")) {
			return typeNamesSet1;
		} else {
			return limitNames;
		}
	}

	/**
	 * Maps a spinner position to the code sent as bsflag, using the same holder-type split as
	 * getTypeNames plus the buy or sell side. type must be below the length of the matching list,
	 * e.g. holder "1", sell, type 2 gives codesSellA[2], "r"; for other holder types only 0 is
	 * valid.
	 */
	protected String getTypeCode(String holderType, int type) {
		String typeCode;

		if (holderType.equals("0")) {
			if (CPageStockEntrust.this.bsFlag == 'B') {
				typeCode = codesBuyB[type];
			} else {
				typeCode = codesSellB[type];
			}
		} else if (holderType.equals("1")) {
			if (CPageStockEntrust.this.bsFlag == 'B') {
				typeCode = codesBuyA[type];
			} else {
				typeCode = codesSellA[type];
			}
		} else {
			if (CPageStockEntrust.this.bsFlag == 'B') {
				typeCode = buyCode[type];
			} else {
				typeCode = sellCode[type];
			}
		}

		return typeCode;
	}

	@Override
	public void clearViews() {
		super.clearViews();
	}

	/**
	 * Clears the form and the quote display back to zeros. With onShow true the typed code is
	 * kept, which lets a failed query clear the rest without erasing what the user entered.
	 */
	protected void resetInputs(boolean onShow) {
		// The base onShow runs on every reset, whatever the argument.
		super.onShow();
		if (!onShow) {
			codeEdit.setText("");
		}
		stockNameView.setText("");
		priceEdit.setText("");
		availMoneyView.setText("");
		maxTradeView.setText("");
		amountEdit.setText("");
		
		// All ten book rows are reset; the name cells keep their fixed labels.
		for (int i = 0; i < priceViews.length; i++) {
			priceViews[i].setText("0.0");
			priceViews[i].setTextColor(valueColor);
			volumeViews[i].setText("0");
		}
		
		nowPriceValue.setText("0.0");
		nowPriceValue.setTextColor(valueColor);
		upPriceLimitValue.setText("0.0");
		upPriceLimitValue.setTextColor(valueColor);
		downPriceLimitValue.setText("0.0");
		downPriceLimitValue.setTextColor(valueColor);
		risePriceValue.setText("0.0");
		typeSpinner.setSelection(0);
		holderSpinner.setSelection(0);
		// Dropping the quote makes later submissions send the raw price text and show share units
		// until a new query succeeds.
		stockQuote = null;
	}
	@Override
	protected final void onDataLoaded() {
		// Moving focus to the root takes it away from the edit fields before their text is
		// replaced below.
		if(rootLayout != null) {
			rootLayout.requestFocus();
		}
		resetInputs(false);
		
		String url = (String)CPageStockEntrust.this.getPageData();
		// secuId is cleared first so an account from an earlier page URL does not carry over; it
		// can become null if the URL lacks the parameter.
		secuId = "";
		if (url != null)
		{
			//查找指定账户
			secuId = CPageStockEntrust.this.getUrlParam(url, "secuid");
			market = CPageStockEntrust.this.getUrlParam(url, "market");
			
			//设置挂单价格
			pendingPrice = CPageStockEntrust.this.getUrlParam(url, "price");
			// The price from the URL is applied before the code, so setStockInfo later finds the
			// field non-empty and keeps it instead of using the quote price.
			if (pendingPrice != null && priceEdit != null) {
				priceEdit.setText(pendingPrice);
				pendingPrice = null;
			}
			
			//设置代码
			String stockcode = CPageStockEntrust.this.getUrlParam(url, "stkcode");
			if (stockcode != null && codeEdit != null) {
				codeEdit.setText(stockcode);
			}
		}
	}

	@Override
	public void onClick(View tv) {
		// The OK button only validates and opens the confirmation dialog; any exception there is
		// printed and nothing is sent.
		if(tv.equals(okButton)) {
			try {
				this.checkInput();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(tv.equals(resetButton)) {
			resetInputs(false);
		}
	}
	
	@Override
	public final void onHide() {
		// Stopping the trade session when the page hides ends whatever tradeSession.start began
		// after a security query.
		if (tradeSession != null) {
			tradeSession.stop();
		}
	}
	
	/**
	 * Reads the form into holderId, stockCode, stockName, entrustTypeName, entrustPrice and
	 * entrustVolume, which checkInput then shows, and reports the first problem in an alert.
	 */
	protected final boolean validateInput() {
		if (((AbstractTradeActivity)getContext()).getAccounts().size() > 0) {
			int index = holderSpinner.getSelectedItemPosition();
			holderId = ((AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(index)).secuid;
			stockCode = codeEdit.getText().toString();
			stockName = stockNameView.getText().toString();
			// An empty code and a too-short code get different messages; longer codes cannot occur
			// because of the six-character filter.
			if (stockCode.length() == 0) {
				this.showAlert("系统提示", "请输入证券代码！", "确定");
				return false;
			}
			if (stockCode.length() < 6) {
				this.showAlert("系统提示", "输入的证券代码有误！", "确定");
				return false;
			}
			index = typeSpinner.getSelectedItemPosition();
			entrustTypeName = (String) typeSpinner.getSelectedItem().toString();
			// Only type position 0 needs a price, and position 0 is the limit order in every type
			// list; other positions keep the previous entrustPrice value.
			if (index == 0) {
				entrustPrice = priceEdit.getText().toString();
				if (entrustPrice.length() == 0) {
					// The label's colon becomes "!", e.g. "买入价格:" yields the prompt "请输入买入价格!".
					String label = (String) priceLabel.getText();
					label = label.replace(":", "!");
					this.showAlert("系统提示", "请输入" + label, "确定");
					return false;
				}
				try {
					Double.parseDouble(entrustPrice);
				} catch (Exception e) {
					this.showAlert("系统提示", "输入的价格有误！", "确定");
					return false;
				}
			}
			// Quantity is checked on every order type; it must parse as an int, so "100.5" fails
			// while "-5" passes this check.
			entrustVolume = amountEdit.getText().toString();
			if (entrustVolume.length() == 0) {
				String label = (String) amountLabel.getText();
				label = label.replace(":", "!");
				this.showAlert("系统提示", "请输入" + label, "确定");
				return false;
			}
			try {
				Integer.parseInt(entrustVolume);
			} catch (Exception e) {
				this.showAlert("系统提示", "输入的数量有误！", "确定");
				return false;
			}
			return true;
		} else {
			this.showAlert("系统提示", "没有可用股东代码！", "确定");
		}
		return false;
	}
	
	@Override
	public boolean checkInput() {
		// Validation also stores the fields used below; a false result returns before any dialog
		// is built.
		if (!validateInput()) return false;
		
		AlertDialog.Builder aDialog = new AlertDialog.Builder(getContext());
		LinearLayout editLayout = (LinearLayout) inflate(getContext(),
				R.layout.ctrade_tipmessage, null);
		TextView textView = null;
		
		String entrustAction = "";

		textView = (TextView) editLayout.findViewById(R.id.ctrade_bsvalue);
		if (bsFlag == 'B') {
			entrustAction = "买入";
			textView.setTextColor(Color.RED);
		} else if (bsFlag == 'S') {
			entrustAction = "卖出";
			textView.setTextColor(Color.GREEN);
		}

		// A creditflag parameter in the submit prefix replaces the buy/sell wording with a
		// credit-trade action chosen by its first character; unlisted characters keep the buy/sell
		// word, shown without the "委托" suffix.
		String creditflag = getUrlParam(urlPrefixC, "creditflag");
		if(creditflag != null)
		{
			// Example: a first character of 'a' shows "融资买入", and 'A' shows "融券卖出"; letters are
			// case-sensitive here.
			switch(creditflag.charAt(0)) {
			case '0':
				entrustAction = "担保品转入";
				break;
			case '1':
				entrustAction = "担保品转出";
				break;
			case '2':
				entrustAction = "余券划转";
				break;
			case '3':
				entrustAction = "现券还券";
				break;
			case '6':
				entrustAction = "买入担保品";
				break;
			case '7':
				entrustAction = "卖出担保品";
				break;
			case 'A':
				entrustAction = "融券卖出";
				break;
			case 'a':
				entrustAction = "融资买入";
				break;
			case 'B':
				entrustAction = "买券还券";
				break;
			case 'b':
				entrustAction = "卖券还款";
				break;
			case 'C':
				entrustAction = "融券平仓";
				break;
			case 'c':
				entrustAction = "融资平仓";
				break;
				default:
					break;
			}
			textView.setText(entrustAction);
		} else {
			textView.setText(entrustAction + "委托");
		}
		// Stock type 106 overrides both the plain and the creditflag wording, using the side
		// alone.
		if(stockQuote != null && stockQuote.stockType == 106) {
			if(bsFlag == 'B') {
				entrustAction = "融资";
				textView.setTextColor(Color.RED);
			} else if(bsFlag == 'S') {
				entrustAction = "融券";
				textView.setTextColor(Color.GREEN);
			}
			textView.setText(entrustAction);
		}
		textView = (TextView) editLayout.findViewById(R.id.ctrade_holderidvalue);
		textView.setText(holderId);
		textView = (TextView) editLayout.findViewById(R.id.ctrade_codevalue);
		textView.setText(stockCode);
		textView = (TextView) editLayout.findViewById(R.id.ctrade_namevalue);
		textView.setText(stockName);
		textView = (TextView) editLayout.findViewById(R.id.ctrade_typevalue);
		textView.setText(entrustTypeName);

		int typeIndex = typeSpinner.getSelectedItemPosition();

		textView = (TextView) editLayout.findViewById(R.id.ctrade_wtprice);
		textView.setText("委托价格：");
		textView = (TextView) editLayout.findViewById(R.id.ctrade_pricevalue);
		// Nonzero type positions are shown as a market order without a price.
		if (typeIndex == 0) {
			textView.setText(entrustPrice + " 元");
		} else {
			textView.setText("市价委托");
		}

		textView = (TextView) editLayout.findViewById(R.id.ctrade_wtvolumn);
		textView.setText("委托数量：");
		textView = (TextView) editLayout.findViewById(R.id.ctrade_volumnvalue);
		// Unit word: types 104 to 107 use "张", 102 and 103 use "份", anything else and a missing
		// quote use "股". The same split appears in onResponse and setStockInfo.
		if(stockQuote != null){
			if((stockQuote.stockType >= 104 && stockQuote.stockType <= 107)){
				textView.setText(entrustVolume + " 张");
			}  else if ((stockQuote.stockType == 102 || stockQuote.stockType == 103))  {
				textView.setText(entrustVolume + " 份");
			}else{
				textView.setText(entrustVolume + " 股");
			}
		}else{
			textView.setText(entrustVolume + " 股");
		}
		
		// The title uses the final action word, e.g. "委托买入确认" for a plain buy, and "委托融资确认" for a
		// type 106 buy.
		aDialog.setTitle("委托" + entrustAction + "确认");
		aDialog.setView(editLayout);

		aDialog.setPositiveButton("确认", new ConfirmDialogOkListener(this));
		aDialog.setNegativeButton("取消", new ConfirmDialogCancelListener(this));
		aDialog.show();

		// True only means the dialog was shown; what happens next depends on the listeners
		// attached to its buttons.
		return true;
	}
	
	/**
	 * Sets the request type before load so load routes to sendQueryRequest.
	 */
	protected void queryAfterSubmit() {
		this.requestType = 4;
		this.load();
	}
	
	/** 拼接下单请求URL */
	protected String buildSubmitUrl(String bsFlagStr, String amount, String price,
			String stockCode, String exchangeId, String stockHolderId, String orderTime) {
		// Example: bsflag "B", qty "100", code "600000" give
		// prefixC&common&bsflag=B&qty=100&stkcode=600000&price=...&market=...&secuid=...&ordertime=....
		// Values are concatenated exactly as passed.
		String url = urlPrefixC + "&" + TradeConfig.commonParams + "&";
		url += "bsflag=" + bsFlagStr + "&";
		url += "qty=" + amount + "&";
		url += "stkcode=" + stockCode + "&";
		url += "price=" + price + "&";
		url += "market=" + exchangeId + "&";
		url += "secuid=" + stockHolderId + "&";
		url += "ordertime=" + orderTime;
		return url;
	}
	
	@Override
	public void load() {
		try {
			// load dispatches on requestType: 0 submits the order, 3 queries security information
			// and 4 queries the maximum quantity. Any exception, such as a spinner position with
			// no account behind it, is printed and no request is sent.
			if (this.requestType == 0) {
				String stockCode = codeEdit.getText().toString();
				// bsflag for submission is the order-type code from getTypeCode, not the plain 'B'
				// or 'S' used by the type 3 query.
				String bsFlagStrB = ""+getTypeCodeForSelection();
				
				String amount = amountEdit.getText().toString();
				int index = holderSpinner.getSelectedItemPosition();
				AccountInfo ai = (AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(index);
				String exchangeId = ai.market;
				String stockHolderId = ai.secuid;
				String price = priceEdit.getText().toString();
				// A price field holding the market-order text is sent as an empty price.
				if(price != null && price.equals("市价委托")) {
					price = "";
				}
				
				// With a known quote the price is formatted to the quote's price digits; without
				// one the raw text is sent.
				String url = buildSubmitUrl(bsFlagStrB, amount,
						stockQuote != null ? EntrustQuery.formatPrice(price, stockQuote.priceDigits) : price,
						stockCode, exchangeId, stockHolderId, AppConfig.getOrderTime());
				
				// marktype is added only when the last security-query reply left a non-empty tip
				// type.
				if(tipType != null && tipType.length() > 0) url += "&marktype=" + tipType;
				
				EnoRequest request = new EnoRequest((Activity) getContext(),
						session);
				request.setShowProgress(true);
				request.send(requestType, url, this, (byte) 36, false);
			} else if (this.requestType == 3) {
				String stockCode = codeEdit.getText().toString();
				
				// Defaults to "B", so a flag that is neither 'B' nor 'S' queries as a buy.
				String bsFlagStr = "B";
				String price = priceEdit.getText().toString();
				
				if (bsFlag == 'B') { //买入
					bsFlagStr = "B";
				} else if (bsFlag == 'S') { //卖出
					bsFlagStr = "S";
				}
				
				String url = urlPrefixA + "&" + TradeConfig.commonParams + "&";
				url += "stkcode=" + stockCode + "&";
				url += "bsflag=" + bsFlagStr;
				url += "&price=" + price;
				
				// Only sell queries pass the account from the page URL, and only when it is
				// non-empty.
				if(bsFlag == 'S'){
					if(secuId != null && !secuId.equals("")) {
						url += "&secuid=" + secuId;
					}
				}
				
				EnoRequest request = new EnoRequest((Activity) getContext(),
						session);
				request.setShowProgress(true);
				request.setCancelable(false);
				
				request.send(requestType, url, this, (byte) 36, false);
			} else if(this.requestType == 4) {
				sendQueryRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	protected final void sendQueryRequest()
	{
		StringBuffer url = new StringBuffer();
		String stockCode = codeEdit.getText().toString();
		// Codes other than six characters return without a request and without any message.
		if(stockCode.length() != 6) {
			return ;
		}
		String entrustPrice = priceEdit.getText().toString();
		String bsFlagStr = ""+getTypeCodeForSelection();
		int index = holderSpinner.getSelectedItemPosition();
		AccountInfo ai = (AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(index);
		String exchangeId = ai.market;
		String stockHolderId = ai.secuid;
		
		// Uses getUrlPrefixB rather than the field, so a subclass can override the prefix for this
		// query alone.
		url.append(getUrlPrefixB())
		.append("&").append(TradeConfig.commonParams + "&")
		.append("stkcode=" + stockCode + "&")
		.append("bsflag=" + bsFlagStr)
		.append("&price=" + entrustPrice)
		.append("&secuid=" + stockHolderId)
		.append("&market=" + exchangeId);
		
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		request.setShowProgress(true);
		request.send(requestType, url.toString(), this, (byte) 36, false);
	}
	
	/**
	 * 获取B类URL头
	 */
	protected String getUrlPrefixB()
	{
		return urlPrefixB;
	}

	/** 可买数量查询的页面标题 */
	protected String quantityQueryTitle = "查询可买数量";

	/** 页面标题 */
	protected String getTitle() {
		return pageTitle;
	}

	/**
	 * Combines the type spinner position with the selected account's market, used as holder type,
	 * to get the bsflag code; e.g. market "0" and position 3 on a buy page gives "c".
	 */
	private String getTypeCodeForSelection() {
		int typeIndex = typeSpinner.getSelectedItemPosition();
		int index = holderSpinner.getSelectedItemPosition();
		String holderType = ((AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(index)).market;
		return getTypeCode(holderType, typeIndex);
	}
	
	@Override
	public void onResponse(int reqType, byte[] data, boolean error) {
		try {
			// Any transport error or missing body shows the session's last error and stops all
			// handling.
			if (error || data == null) {
				this.showAlert("请求异常", session.getLastError(), "确定");
				return;
			}
			// Parsed once up front; the type 3 branch reads its third packet for tips.
			EnoPacket tdogs[] = EnoPacket.parse(data);
			switch (reqType) {
			case 3: { // 查询证券信息
				EntrustQuery eq = new EntrustQuery();
				// A successful parse clears the quantity and fills the quote before the book,
				// because updateQuoteBook reads stockQuote.preClose set by setStockInfo.
				if (eq.parse(data)) {
					amountEdit.setText("");
					setStockInfo(eq.quote);
					updateQuoteBook(eq.quoteBook);
					
					// The session is started with quote.code and quote.market, and only when
					// quote.name is non-empty. Keep this mapping as it stands when changing
					// EntrustQuery.
					String tempsecuId = eq.quote.code;
					String tempmarket = eq.quote.name;
					String tempholderid = eq.quote.market;
					if(tradeSession != null && tempmarket != null && tempmarket.length() > 0)
					{
						tradeSession.start(tempsecuId, tempholderid);
					}
					
					// Tips arrive only when a third packet exists; otherwise both tip fields are
					// cleared so an old marktype is not sent.
					if(tdogs.length > 2) {
						tdogs[2].moveFirst();
						if(!tdogs[2].isEmpty())
						{
							tipType = tdogs[2].getString("tiptype");
							tipMessage = tdogs[2].getString("tips");
						} else {
							tipType = "";
							tipMessage = "";
						}
						
						// Tip type "0" with a message is blocking: the message is shown and the
						// whole form is cleared, code included. Any other non-empty tip type with
						// a message asks the user to confirm or cancel. A tip type without a
						// message shows nothing but still goes into marktype on submit.
						if(tipType.equals("0") && tipMessage.length() > 0) {
							showAlert("温馨提示", tipMessage, "确定");
							resetInputs(false);//清空相关数据
						} else if(tipType.length() > 0 && tipMessage.length() > 0) {
							// 提示用户确认
							new AlertDialog.Builder(getContext())
							.setTitle("温馨提示")
							.setMessage(tipMessage)
							.setCancelable(false)
							.setPositiveButton("确定",
									new OkClickListener(this))
							.setNegativeButton("取消",
									new CancelClickListener(this)).create().show();
							
						}
					} else {
						tipType = "";
						tipMessage = "";
					}
				} else {
					// A reply that does not parse clears the display but keeps the typed code.
					resetInputs(true);
				}
				break;
			}
			case 0: { // 委托申报
				EntrustResult er = new EntrustResult();
				// On success the entrust number is shown and the form cleared; on failure the form
				// is kept and the server message shown.
				if (er.parse(data)) {
					this.showAlert("提示", "委托已提交。委托序号为" + er.entrustNo, "确定");
					resetInputs(false);
				} else {
					this.showAlert("提示", er.message, "确定");
				}
				
				break;
			}
			case 4: { // 最大可交易数量查询
				// Reads maxstkqty from the first packet's first row; an empty packet leaves the
				// view unchanged.
				EnoPacket[] packets = EnoPacket.parse(data);
				if(packets.length > 0) {
					if(packets[0] != null) {
						packets[0].moveFirst();
						if(!packets[0].isEmpty())
						{
							String txt = packets[0].getValue("maxstkqty");
							// -1 stands for no quote and falls into the share-unit branch.
							int stockType = -1;
							if(stockQuote != null) stockType = stockQuote.stockType;
							if((stockType >= 104 && stockType <= 107)){
								maxTradeView.setText(txt + " 张");
							} else if (stockType == 102 || stockType == 103) {
								maxTradeView.setText(txt + " 份");
							}else {
								maxTradeView.setText(txt + " 股");
							}
							
							// These labels restore the plain buy or sell wording for non-106
							// types, which setStockInfo itself never does.
							if(stockType == 106){
								if(bsFlag == 'S'){//卖
									amountLabel.setText("融券数量:");
									priceLabel.setText("融券价格:");
									maxTradeLabel.setText("最大可融:");
								}else{
									amountLabel.setText("融资数量:");
									priceLabel.setText("融资价格:");
									maxTradeLabel.setText("最大可融:");
								}
							}else{
								if (bsFlag == 'S') { //卖出
									amountLabel.setText("卖出数量:");
									priceLabel.setText("卖出价格:");
									maxTradeLabel.setText("最大可卖:");
								}else{
									amountLabel.setText("买入数量:");
									priceLabel.setText("买入价格:");
									maxTradeLabel.setText("最大可买:");
								}
							}
						}
					}
				}
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  显示查询到的证券信息，并选中对应的股东账户
	 * @param quote　股票
	 */
	public final void setStockInfo(StockQuote quote) {
		// A null quote leaves all state, including stockQuote, unchanged.
		if (quote == null) {
			return;
		}
		
		stockQuote = quote;
		int index = -1;
		// On a sell with an account named in the page URL that account is preferred, falling back
		// to position 0 if it is not found. Otherwise the quote's own secuid and market are
		// matched first, then any account of the quote's market.
		if(bsFlag == 'S' && 
				(secuId != null && !secuId.equals(""))){//如果是卖出，判断是否有指定的股票账号
			index = ((AbstractTradeActivity) this.getContext()).indexOfAccount(secuId, market);
			if(index < 0)	index = 0;
		} else {
			index = ((AbstractTradeActivity) this.getContext()).indexOfAccount(
					this.stockQuote.secuid, this.stockQuote.market);
			if (index < 0) {
				index = ((AbstractTradeActivity) this.getContext())
						.indexOfAccountType(this.stockQuote.market);
			}
		}
		// No account of the quote's market keeps the holder selected.
		if (index < 0) index = holderSpinner.getSelectedItemPosition();
		// holderChanged is set when the spinner moves to another account; when it stays put, the
		// type is reset to limit order and typeChanged records whether it had to move.
		if (holderSpinner.getSelectedItemPosition() != index) {
			holderChanged = true;
		}
		holderSpinner.setSelection(index);
		if (!holderChanged) {
			if (typeSpinner.getSelectedItemPosition() != 0) {
				typeChanged = true;
			}
			typeSpinner.setSelection(0);
		}

		stockNameView.setText(quote.name);
		// An existing price, from the user or the page URL, is kept; only an empty field gets the
		// quote price, and the cursor is then put at the end.
		if (priceEdit.getText().length() <= 0) {
			priceEdit.setText(quote.price);
		}
		priceEdit.setSelection(priceEdit.getText().length());

		// Replaces the filters with a digit limit from the quote's price digits, so each new quote
		// can change the allowed precision.
		InputFilter[] priceFilters = new InputFilter[1];
		priceFilters[0] = new DecimalDigitsFilter(quote.priceDigits);
		priceEdit.setFilters(priceFilters);
		
		nowPriceValue.setText(quote.price);
		risePriceValue.setText(quote.rise);
		// The trend sign picks the colour of the current price and change: positive uses the rise
		// colour, negative the fall colour, zero the flat colour.
		if (quote.trend > 0) {
			nowPriceValue.setTextColor(AppState.riseColor);
			risePriceValue.setTextColor(AppState.riseColor);
		} else if (quote.trend < 0) {
			nowPriceValue.setTextColor(AppState.fallColor);
			risePriceValue.setTextColor(AppState.fallColor);
		} else {
			nowPriceValue.setTextColor(AppConfig.flatColor);
			risePriceValue.setTextColor(AppConfig.flatColor);
		}
		nowPriceLabel.setText(quote.nowPriceTitle);
		risePriceLabel.setText(quote.riseTitle);
		upPriceLimitLabel.setText(quote.upLimitTitle);
		downPriceLimitLabel.setText(quote.downLimitTitle);
		
		upPriceLimitValue.setText(quote.upLimit);
		upPriceLimitValue.setTextColor(AppState.riseColor);

		downPriceLimitValue.setText(quote.downLimit);
		downPriceLimitValue.setTextColor(AppState.fallColor);
		
		// The quote's maxQty gets the same unit rules as checkInput, and the available money is
		// shown in yuan.
		if((quote.stockType >= 104 && quote.stockType <= 107)){
			maxTradeView.setText(quote.maxQty + " 张");
		} else if (quote.stockType == 102 || quote.stockType == 103) {
			maxTradeView.setText(quote.maxQty + " 份");
		}else {
			maxTradeView.setText(quote.maxQty + " 股");
		}
		availMoneyView.setText(quote.availMoney + " 元");
		// Only type 106 changes the labels here; other types keep whatever labels were set before.
		if(quote.stockType == 106){
			if(bsFlag == 'S'){//卖
				amountLabel.setText("融券数量:");
				priceLabel.setText("融券价格:");
				maxTradeLabel.setText("最大可融:");
			}else{
				amountLabel.setText("融资数量:");
				priceLabel.setText("融资价格:");
				maxTradeLabel.setText("最大可融:");
			}
		}
	}

	/**
	 * Colours a price against a base: above gives the rise colour, below the fall colour, equal or
	 * unparsable the flat colour. Example: base 10.00 with "10.05" is rise, with "--" flat.
	 */
	private static int compareColor(float base, String value) {
		try {
			float fval = Float.parseFloat(value);
			return fval > base ? AppState.riseColor
					: (fval < base ? AppState.fallColor : AppConfig.flatColor);
		} catch (Exception e) {
			return AppConfig.flatColor;
		}
	}

	/** 用行情包刷新现价面板和十档行情 */
	static void showQuote(CPageStockEntrust page, EnoPacket packet) {
		// Labels come from the packet with a colon added; values use the same keys, and zdbz gives
		// the trend sign.
		page.nowPriceLabel.setText(packet.getLabel("price") + ":");
		page.risePriceLabel.setText(packet.getLabel("zdf") + ":");
		page.upPriceLimitLabel.setText(packet.getLabel("zt") + ":");
		page.downPriceLimitLabel.setText(packet.getLabel("dt") + ":");
		page.nowPriceValue.setText(packet.getString("price"));
		page.risePriceValue.setText(packet.getString("zdf"));
		int trend = packet.getInt("zdbz");
		if (trend > 0) {
			page.nowPriceValue.setTextColor(AppState.riseColor);
			page.risePriceValue.setTextColor(AppState.riseColor);
		} else if (trend < 0) {
			page.nowPriceValue.setTextColor(AppState.fallColor);
			page.risePriceValue.setTextColor(AppState.fallColor);
		} else {
			page.nowPriceValue.setTextColor(AppConfig.flatColor);
			page.risePriceValue.setTextColor(AppConfig.flatColor);
		}
		page.upPriceLimitValue.setText(packet.getString("zt"));
		page.upPriceLimitValue.setTextColor(AppState.riseColor);
		page.downPriceLimitValue.setText(packet.getString("dt"));
		page.downPriceLimitValue.setTextColor(AppState.fallColor);

		// The previous close from zrsp is the colour base; a non-numeric value throws here, after
		// the panel above is already filled and before any book row changes.
		float basePrice = Float.parseFloat(packet.getString("zrsp"));
		// 卖五到卖一
		for (int j = 0; j < 5; j++) {
			String price = packet.getString("sj" + (5 - j));
			page.priceViews[j].setText(price);
			page.priceViews[j].setTextColor(compareColor(basePrice, price));
		}
		for (int i = 0; i < 5; i++) {
			page.volumeViews[i].setText(packet.getString("sl" + (5 - i)));
		}
		// 买一到买五
		for (int j = 5; j < 10; j++) {
			String price = packet.getString("bj" + (j - 4));
			page.priceViews[j].setText(price);
			page.priceViews[j].setTextColor(compareColor(basePrice, price));
		}
		for (int i = 5; i < 10; i++) {
			page.volumeViews[i].setText(packet.getString("bl" + (i - 4)));
		}
	}

	private void addQuoteRow(int id, LinearLayout layout, String label) {
		// The three arrays are allocated on the first call with ten slots each; id must be 0 to 9
		// and indexes the same row in all three.
		if (priceViews == null) {
			priceViews = new TextView[10];
		}
		if (volumeViews == null) {
			volumeViews = new TextView[10];
		}
		if (nameViews == null) {
			nameViews = new TextView[10];
		}
		LinearLayout customLayout = (LinearLayout) inflate(getContext(),
				R.layout.quote10row, null);
		// Weight 1 on every row splits each half's height evenly among its five rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		customLayout.setLayoutParams(params);

		TextView cell = (TextView) customLayout.findViewById(R.id.name);
		cell.setText(label);
		nameViews[id] = cell;
		// Each cell listener receives the page, so a click can act on the form, as
		// fillPriceFromView does for a price cell.
		cell.setOnClickListener(new NameClickListener(this));

		cell = (TextView) customLayout.findViewById(R.id.price);
		cell.setOnClickListener(new PriceClickListener(this));
		priceViews[id] = cell;
		cell = (TextView) customLayout.findViewById(R.id.volume);
		volumeViews[id] = cell;
		cell.setOnClickListener(new VolumeClickListener(this));

		layout.addView(customLayout);
	}

	final void fillPriceFromView(TextView priceView) {
		String price = priceEdit.getText().toString();
		// Nothing happens when the clicked price already equals the field. On a buy page a changed
		// price also starts the maximum-quantity query; sell pages do not re-query.
		if (!price.equals(priceView.getText().toString())) {
			priceEdit.setText(priceView.getText());

			if (bsFlag == 'B') { // 买入
				CPageStockEntrust.this.requestType = 4;
				CPageStockEntrust.this.load();
			}
		}
	}

	public final void updateQuoteBook(QuoteBook quoteBook) {
		// A null book is ignored; quoteBook arrays must hold at least ten entries, in the same
		// ask-then-bid order as the rows.
		if (quoteBook == null)
			return;
		try {
			// Requires stockQuote to be set first; a null quote or a non-numeric preClose throws
			// here and is printed, leaving every row unchanged, while a failure later on leaves
			// the earlier rows updated.
			float basePrice = Float.parseFloat(stockQuote.preClose);
			for (int j = 0; j < 10; j++) {
				priceViews[j].setText(quoteBook.prices[j]);
				priceViews[j].setTextColor(compareColor(basePrice,
						quoteBook.prices[j]));
			}
			for (int i = 0; i < 10; i++) {
				volumeViews[i].setText(quoteBook.volumes[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Drives a warrant-exercise order form: a quote panel with a ten-row order book, a holder-account
 * spinner, and code, price and quantity inputs. Work moves through numbered request types that
 * load() sends and onResponse() handles, keyed by the shared requestType field. A type 5 warrant
 * lookup stores a warrant code, exercise price and market, then chains into a type 3 quote. The
 * quote fills the panel, picks a holder and starts the live quote session, then chains into a type
 * 6 quantity query. The OK button validates the inputs and opens a confirmation dialog; an order
 * result (type 0) reports the entrust number and clears the form.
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
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.R;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;

public class CPageStockQZXQEntrust extends CBasePage implements View.OnClickListener
{
	private final static String[] buyFlagVariants = new String[] {"B","d","q"};
	private final static String[] sellFlagVariants = new String[] {"S","i","r"};
	protected final static String[] limitOrderLabel = new String[] {"限价委托"};
	protected final static String[] buyFlags = new String[] {"B"};
	protected final static String[] sellFlags = new String[] {"S"};
	protected int pageMode = 1;
	protected int pageState = 0;
	
	// 股票行情显示
	TextView nowPriceLabel = null;
	protected TextView nowPriceValue = null;
	TextView risePriceLabel = null;
	TextView risePriceValue = null;
	TextView upPriceLimitLabel = null;
	TextView upPriceLimitValue = null;
	TextView downPriceLimitLabel = null;
	TextView downPriceLimitValue = null;
	/**
	 * Receives the five sell rows (indices 0-4) built in initLayout.
	 */
	private LinearLayout rightMidContent = null;  // 五档行情
	/**
	 * Receives the five buy rows (indices 5-9) built in initLayout.
	 */
	private LinearLayout rightBotContent = null;  // 五档行情

	// 输入区域
	protected Spinner holderSpinner = null;
	protected EditText stockCodeEdit = null;
	private TextView stockNameValue = null;
	protected EditText entrustPriceEdit = null;
	protected TextView priceLabel = null;
	protected TextView availMoneyValue = null;
	protected TextView balanceValue = null; //资金余额
	protected TextView maxTradeValue = null;
	protected TextView maxTradeLabel = null;
	protected TextView entrustAmountLabel = null;
	protected EditText entrustAmountEdit = null;
	/**
	 * Set from a type 5 reply only when it is exactly six characters. When set, the type 4 and
	 * type 6 queries use it instead of the typed stock code.
	 */
	private String warrantCode = null; //档位行权主代码，在根据code获取这个时，同时获取这个值 
	/**
	 * Exercise price from the type 5 reply, formatted to three decimals. After each type 3 reply
	 * it is written into the price field.
	 */
	private String exercisePrice = null;
	/**
	 * Market from the type 5 reply. It is used to pick a holder by market type when the type 3
	 * quote lookup fails.
	 */
	private String marketCode = null;
	
	// 按钮区域
	protected TextView okButton = null;
	protected TextView resetButton = null;

	// 行情变量
	TextView priceViews[] = null;
	TextView volumeViews[] = null;
	TextView nameViews[] = null;

	protected cn.galvizo.trade.data.model.AccountInfo accountInfo = null;
	/**
	 * validateEntrust fills this field and the next four; checkInput shows them in the
	 * confirmation dialog.
	 */
	protected String stockCode = null;
	protected String stockName = null;
	protected String entrustPrice = null;
	protected String entrustAmount = null;
	protected String holderId = null;
	protected String extraText = null;
	/**
	 * Holder id passed in the page data. onDataLoaded resets it to an empty string before parsing.
	 * On the sell side a non-empty value forces the holder selection and is appended to the quote
	 * request.
	 */
	protected String secuId = null;
	/**
	 * Market from the page data, paired with secuId when looking up the holder index.
	 */
	private String marketParam = null;
	
	// 传递委托参数
	String spareText = null; // 备用
	/**
	 * Applied to the price field once in onDataLoaded and then nulled.
	 */
	private String initialPrice = null; // 初始启动时的委托价格
	/**
	 * Last quote from a type 3 reply; clearInputs nulls it. It supplies the previous close for row
	 * colours, the price digits for the order request and the stock type for dialog labels.
	 */
	protected cn.galvizo.trade.data.model.StockQuote aStockQuoteMsg = null;
	/**
	 * Set to true in the type 3 success path; clearInputs does not reset it.
	 */
	protected boolean stockLoaded = false;
	protected boolean holderLoaded = false;

	protected LinearLayout rootLayout = null;

	/**
	 * EntrustSession created at the end of initLayout. It is started with the quote's code and
	 * market after a named quote arrives, and stopped in onHide.
	 */
	protected TradeSession quoteWatcher = null;

	/**
	 * Holds the ASCII code of 'B' (0x42) for buy or 'S' (0x53) for sell. Request flags, holder
	 * choice, labels and dialog colours branch on it.
	 */
	protected byte entrustSide = (byte) 0x42;

	// request prefix
	protected String queryRequestPrefix;
	protected String incomeRequestPrefix;
	protected String orderRequestPrefix;
	protected String warrantRequestPrefix;
	protected String fundRequestPrefix;
	
	/**
	 * rqs must hold at least three entries: index 0 is the quote query prefix, index 1 the
	 * quantity (income) query prefix and index 2 the order prefix.
	 */
	public CPageStockQZXQEntrust(Context ctx, String[] rqs)
	{
		super(ctx);
		queryRequestPrefix = rqs[0];
		incomeRequestPrefix = rqs[1];
		orderRequestPrefix = rqs[2];
		warrantRequestPrefix = "TC_MFUNCNO=500&TC_SFUNCNO=205";
		fundRequestPrefix = "TC_MFUNCNO=500&TC_SFUNCNO=3";
	}

	/**
	 * Compares a price string with a reference price. Greater gives the rise colour, smaller gives
	 * the fall colour, and equal, null, empty or unparsable text gives the flat colour. Example:
	 * base 10.00 and "10.05" give riseColor; "abc" is caught and gives flatColor.
	 */
	private static int colorForPrice(float priceBase, String valueToCompare)
	{
		int priceColor = AppConfig.flatColor;
		if (valueToCompare != null && valueToCompare.length() > 0) {
			try {
				float value = Float.parseFloat(valueToCompare);
				if (value > priceBase) {
					priceColor = AppState.riseColor;
				} else if (value < priceBase) {
					priceColor = AppState.fallColor;
				}
			} catch(Exception e) {}
		}
		return priceColor;
	}

	/**
	 * Needs initLayout to have built the ten row views and a non-null aStockQuoteMsg whose
	 * preClose parses as a float. The book's price and volume arrays must each hold ten entries,
	 * in the same sell-then-buy order as the rows.
	 */
	private void fillQuoteRows(cn.galvizo.trade.data.model.QuoteBook qbook)
	{
		if (qbook != null) {
			float priceBase = Float.parseFloat(aStockQuoteMsg.preClose);
			for (int i = 0; i < 10; i++) {
				priceViews[i].setText(qbook.prices[i]);
				priceViews[i].setTextColor(colorForPrice(priceBase, qbook.prices[i]));
			}
			for (int i = 0; i < 10; i++) {
				volumeViews[i].setText(qbook.volumes[i]);
			}
		}
	}

	/**
	 * The first call allocates the three ten-slot arrays, so row must be 0-9. Every cell's click
	 * listener holds this page, letting a tapped name, price or volume act on the form.
	 */
	private void addQuoteRow(int row, LinearLayout container, String label)
	{
		if (priceViews == null) priceViews = new TextView[10];
		if (volumeViews == null) volumeViews = new TextView[10];
		if (nameViews == null) nameViews = new TextView[10];
		LinearLayout oneRow = (LinearLayout)inflate(getContext(), R.layout.quote10row, null);
		// A weight of 1.0 with fill-parent size makes the rows share the container's height
		// equally.
		oneRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		TextView nameView = (TextView)oneRow.findViewById(R.id.name);
		nameView.setText(label);
		nameViews[row] = nameView;
		nameView.setOnClickListener(new NameClickListener(this));

		TextView priceView = (TextView)oneRow.findViewById(R.id.price);
		priceView.setOnClickListener(new PriceClickListener(this));
		priceViews[row] = priceView;
		
		TextView volumeView = (TextView)oneRow.findViewById(R.id.volume);
		volumeView.setOnClickListener(new VolumeClickListener(this));
		volumeViews[row] = volumeView;

		container.addView(oneRow);
	}

	// 根据推送的实时行情记录刷新行情及五档显示
	void showRealtimeQuote(com.talvirex.data.EnoPacket record)
	{
		// Applies a pushed quote record: labels and values for price, change and the two limits,
		// colours from the sign of zdbz, then the ten book rows coloured against the previous
		// close in zrsp. If zrsp is missing or unparsable, parseFloat throws before any book row
		// is written.
		nowPriceLabel.setText(record.getLabel("price") + ":");
		risePriceLabel.setText(record.getLabel("zdf") + ":");
		upPriceLimitLabel.setText(record.getLabel("zt") + ":");
		downPriceLimitLabel.setText(record.getLabel("dt") + ":");
		nowPriceValue.setText(record.getValue("price"));
		risePriceValue.setText(record.getValue("zdf"));
		int trend = record.getInt("zdbz");
		if (trend > 0) {
			nowPriceValue.setTextColor(AppState.riseColor);
			risePriceValue.setTextColor(AppState.riseColor);
		} else if (trend < 0) {
			nowPriceValue.setTextColor(AppState.fallColor);
			risePriceValue.setTextColor(AppState.fallColor);
		} else {
			nowPriceValue.setTextColor(AppConfig.flatColor);
			risePriceValue.setTextColor(AppConfig.flatColor);
		}
		upPriceLimitValue.setText(record.getValue("zt"));
		upPriceLimitValue.setTextColor(AppState.riseColor);
		downPriceLimitValue.setText(record.getValue("dt"));
		downPriceLimitValue.setTextColor(AppState.fallColor);
		float priceBase = Float.parseFloat(record.getValue("zrsp"));
		// 卖盘
		for (int i = 0; i < 5; i++) {
			// Sell side runs from far to near: row 0 reads sj5 and row 4 reads sj1, so the best
			// ask sits next to the buy block.
			String price = record.getValue("sj" + (5 - i));
			priceViews[i].setText(price);
			priceViews[i].setTextColor(colorForPrice(priceBase, price));
		}
		for (int i = 0; i < 5; i++) {
			volumeViews[i].setText(record.getValue("sl" + (5 - i)));
		}
		// 买盘
		for (int i = 5; i < 10; i++) {
			// Buy side runs from near to far: row 5 reads bj1 (5 - 4) and row 9 reads bj5.
			String price = record.getValue("bj" + (i - 4));
			priceViews[i].setText(price);
			priceViews[i].setTextColor(colorForPrice(priceBase, price));
		}
		for (int i = 5; i < 10; i++) {
			volumeViews[i].setText(record.getValue("bl" + (i - 4)));
		}
	}

	/**
	 * Resets the form after calling the base onShow. Only initLayout's views are touched, so it
	 * must not run before layout. The book rows show "0.0"/"0", the first holder is selected, and
	 * the cached quote is dropped.
	 */
	private void clearInputs(boolean needClear)
	{
		super.onShow();
		// With needClear true the typed code stays. The failed-quote path passes true so the code
		// survives; reset, a filled order and page load pass false.
		if (!needClear) stockCodeEdit.setText("");
		stockNameValue.setText("");
		entrustPriceEdit.setText("");
		availMoneyValue.setText("");
		maxTradeValue.setText("");
		entrustAmountEdit.setText("");

		for(int i = 0; i < priceViews.length; i++){
			priceViews[i].setText("0.0");
			priceViews[i].setTextColor(super.valueColor);
			volumeViews[i].setText("0");
		}
		nowPriceValue.setText("0.0");
		nowPriceValue.setTextColor(super.valueColor);
		upPriceLimitValue.setText("0.0");
		upPriceLimitValue.setTextColor(super.valueColor);
		downPriceLimitValue.setText("0.0");
		downPriceLimitValue.setTextColor(super.valueColor);
		risePriceValue.setText("0.0");
		holderSpinner.setSelection(0);
		aStockQuoteMsg = null;
	}

	/**
	 * Spinner positions line up with the getAccounts() list, which validateEntrust and load index
	 * by the selected position. With no holders, a single placeholder entry is shown that maps to
	 * no holder.
	 */
	private void fillHolderSpinner()
	{
		String[] tradeHolders = null;
		if(((AbstractTradeActivity)getContext()).getAccounts().size()>0)
		{
			tradeHolders = new String[((AbstractTradeActivity)getContext()).getAccounts().size()];
			for(int i=0;i<tradeHolders.length;i++)
			{
				cn.galvizo.trade.data.model.AccountInfo info = (cn.galvizo.trade.data.model.AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(i);
				// Entries read "marketName:secuid" in account order, so a spinner position maps
				// straight to an account.
				tradeHolders[i] = info.marketName+":"+info.secuid;
			}
		} else {
			tradeHolders = new String[] {"没有股东账号"};
		}
		
		ArrayAdapter<String> holderListAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, tradeHolders);
		holderListAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		holderSpinner.setAdapter(holderListAdapter);
		holderListAdapter.notifyDataSetChanged();
		// The listener is attached after the adapter is set, so filling the adapter does not reach
		// it.
		holderSpinner.setOnItemSelectedListener(new HolderSelectListener(this));

	}

	/**
	 * Checks in a fixed order and stops at the first failure, which shows an alert and returns
	 * false. The order is: a holder exists, the code is non-empty, the code has at least six
	 * characters, the price is non-empty and parses as a double, the quantity is non-empty and
	 * parses as an int. Example: quantity "100.5" fails Integer.parseInt and shows the quantity
	 * error. As it passes, it stores the holder, code, name, price and quantity that checkInput
	 * displays.
	 */
	private boolean validateEntrust()
	{
		boolean entrustFlag = true;
		if(((AbstractTradeActivity)getContext()).getAccounts().size()>0)
		{
			int tradeHolderIndex = holderSpinner.getSelectedItemPosition();
			// The spinner position indexes getAccounts() directly, relying on fillHolderSpinner's
			// one-to-one ordering.
			cn.galvizo.trade.data.model.AccountInfo tradeHolderInfo = (cn.galvizo.trade.data.model.AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(tradeHolderIndex);
			// 股东帐号
			holderId = tradeHolderInfo.secuid;
			// 证券代码
			stockCode = stockCodeEdit.getText().toString();
			stockName = stockNameValue.getText().toString();
			if (stockCode.length() == 0)
			{
				showAlert("系统提示", "请输入证券代码！", "确定");
				entrustFlag = false;
			}
			else if (stockCode.length() < 6) 
			{
				showAlert("系统提示", "输入的证券代码有误！", "确定");
				entrustFlag = false;
			} else {
				entrustPrice = entrustPriceEdit.getText().toString();
				if (entrustPrice.length() == 0)
				{
					// Reuses the visible label as the prompt. Example: "融券价格:" becomes "融券价格!",
					// giving "请输入融券价格!".
					String label = (String)priceLabel.getText();
					label = label.replace(":", "!");
					showAlert("系统提示", "请输入"+label, "确定");
					entrustFlag = false;
				} else {
					try {
						Double.parseDouble(entrustPrice);
					} catch(Exception e)
					{
						showAlert("系统提示", "输入的价格有误！", "确定");
						return false;
					}
					entrustAmount = entrustAmountEdit.getText().toString();
					if (entrustAmount.length() == 0)
					{
						showAlert("系统提示", "请输入"+
												       ((String)entrustAmountLabel.getText()).replace(":", "!"), "确定");
						entrustFlag = false;
					} else {
						try {
							Integer.parseInt(entrustAmount);
						} catch(Exception e)
						{
							showAlert("系统提示", "输入的数量有误！", "确定");
							entrustFlag = false;
							return false;
						}
					}
				}
			}
		} else {
			showAlert("系统提示", "没有可用股东代码！", "确定");
			entrustFlag = false;
		}
		return entrustFlag;
	}

	/**
	 * Builds the full page, adds the ten book rows, wires the inputs and buttons, and creates the
	 * quote session last.
	 */
	@Override
	protected final void initLayout()
	{
		super.initFullLayout();
		LinearLayout shell = (LinearLayout)inflate(getContext(), R.layout.ctrade_qzxq_entrust, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		shell.setLayoutParams(param);
		this.contentLayout.addView(shell);
		this.rootLayout = shell;
		// The mid container takes sell rows 0-4 and the bottom one takes buy rows 5-9, matching
		// the indices the quote methods write.
		rightMidContent = (LinearLayout)shell.findViewById(R.id.llRightMidContent);
		rightBotContent = (LinearLayout)shell.findViewById(R.id.llRightBotContent);

		//个股行情显示
		nowPriceLabel = (TextView)shell.findViewById(R.id.nowPriceLabel);
		nowPriceValue = (TextView)shell.findViewById(R.id.nowPriceValue);
		risePriceLabel = (TextView)shell.findViewById(R.id.risePriceLabel);
		risePriceValue = (TextView)shell.findViewById(R.id.risePriceValue);
		upPriceLimitLabel = (TextView)shell.findViewById(R.id.upPriceLimitLabel);
		upPriceLimitValue = (TextView)shell.findViewById(R.id.upPriceLimitValue);
		downPriceLimitLabel = (TextView)shell.findViewById(R.id.downPriceLimitLabel);
		downPriceLimitValue = (TextView)shell.findViewById(R.id.downPriceLimitValue);
		
		// 卖盘行情
		addQuoteRow(0, rightMidContent, "卖五 ");
		addQuoteRow(1, rightMidContent, "卖四 ");
		addQuoteRow(2, rightMidContent, "卖三 ");
		addQuoteRow(3, rightMidContent, "卖二 ");
		addQuoteRow(4, rightMidContent, "卖一 ");
		// 买盘行情
		addQuoteRow(5, rightBotContent, "买一 ");
		addQuoteRow(6, rightBotContent, "买二 ");
		addQuoteRow(7, rightBotContent, "买三 ");
		addQuoteRow(8, rightBotContent, "买四 ");
		addQuoteRow(9, rightBotContent, "买五 ");

		// 创建股东帐号
		this.holderSpinner = (Spinner) shell.findViewById(R.id.stockHolderSpinner);
		// Must follow the holderSpinner lookup, since fillHolderSpinner sets the adapter on that
		// field.
		fillHolderSpinner();
		stockCodeEdit = (EditText)shell.findViewById(R.id.stockCodeEdit);
		// The six-character cap means validateEntrust's length check only passes exactly six
		// characters.
		stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
		stockCodeEdit.addTextChangedListener(new StockCodeWatcher(this));
		stockCodeEdit.setOnFocusChangeListener(new StockCodeFocusListener(this));
		stockNameValue = (TextView)shell.findViewById(R.id.stockNameValue);
		entrustPriceEdit = (EditText)shell.findViewById(R.id.entrustPriceEdit);
		entrustPriceEdit.addTextChangedListener(new EntrustPriceWatcher(this));
		entrustPriceEdit.setOnFocusChangeListener(new EntrustPriceFocusListener(this));
		availMoneyValue = (TextView)shell.findViewById(R.id.availMoneyValue);
		balanceValue = (TextView)shell.findViewById(R.id.tVBalval);
		maxTradeValue = (TextView)shell.findViewById(R.id.maxTradeValue);
		maxTradeLabel = (TextView)shell.findViewById(R.id.tvMaxTrade); 
		priceLabel = (TextView)shell.findViewById(R.id.tvPriceLbl);
		entrustAmountLabel = (TextView) shell.findViewById(R.id.entrustAmountLabel);
		entrustAmountEdit = (EditText)shell.findViewById(R.id.entrustAmountEdit);
		
		okButton = (Button)shell.findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		resetButton = (Button)shell.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
		// The session gets this page, the hosting activity and the base session.
		this.quoteWatcher = new EntrustSession(this,(Activity)this.getContext(),super.session);
	}
	
	/**
	 * pID is the requestType at send time. A failure or null payload only shows the session's last
	 * error and chains nothing. Otherwise one reply can trigger the next load: 5 leads to 3, and 3
	 * leads to 6.
	 */
	@Override
	public final void onResponse(int pID, byte[] pData, boolean failed)
	{
		String sRadio;
		if(failed || pData == null)
		{
			showAlert("请求异常", super.session.getLastError(), "确定");
		}
		else
		{
			com.talvirex.data.EnoPacket.parse(pData);	//预先分析一下数据
			switch(pID)
			{
			case 0:
			{	//成交委托的返回
				cn.galvizo.trade.data.model.EntrustResult resultFile = new cn.galvizo.trade.data.model.EntrustResult();
				// On success the entrust number is shown and the whole form is cleared, including
				// the code; on failure the server message is shown and the inputs stay.
				if(resultFile.parse(pData))
				{	//委托成功
					String msg = "委托已提交。委托序号为" + resultFile.entrustNo;
					showAlert("提示", msg, "确定");
					clearInputs(false);
				} else {	//委托失败
					String msg = resultFile.message;
					showAlert("提示", msg, "确定");
				}
				break;
			}
			case 3:	//执行报价请求
			{
				cn.galvizo.trade.data.model.EntrustQuery sQuoteFile = new cn.galvizo.trade.data.model.EntrustQuery();
				if(sQuoteFile.parse(pData)) //执行报价
				{
					this.entrustAmountEdit.setText("");
					if(sQuoteFile.quote != null)
					{
						aStockQuoteMsg = sQuoteFile.quote; 
						int stdPos;
						// Holder choice: on the sell side with a page-supplied secuId, use that
						// account, falling back to index 0. Otherwise match the quote's secuid and
						// market, then fall back to the first account of that market type. A
						// result still below zero leaves the selection unchanged.
						if (entrustSide == 0x53 && this.secuId != null && !this.secuId.equals(""))
						{	
							stdPos = ((AbstractTradeActivity)this.getContext()).indexOfAccount(this.secuId, this.marketParam);
							if (stdPos < 0) stdPos = 0;
						} else {
							stdPos = ((AbstractTradeActivity)this.getContext()).indexOfAccount(aStockQuoteMsg.secuid, aStockQuoteMsg.market);
							if (stdPos < 0) {
								stdPos = ((AbstractTradeActivity)this.getContext()).indexOfAccountType(aStockQuoteMsg.market);
							}
						}	
						stockLoaded = true;
						if (stdPos >= 0) this.holderSpinner.setSelection(stdPos);
						holderLoaded = true;
						stockNameValue.setText(aStockQuoteMsg.name);
						nowPriceValue.setText(aStockQuoteMsg.price);
						risePriceValue.setText(aStockQuoteMsg.rise);
						if(aStockQuoteMsg.trend > 0){
							nowPriceValue.setTextColor(AppState.riseColor);
							risePriceValue.setTextColor(AppState.riseColor);
						} else if (aStockQuoteMsg.trend < 0){
							nowPriceValue.setTextColor(AppState.fallColor);
							risePriceValue.setTextColor(AppState.fallColor);
						} else {
							nowPriceValue.setTextColor(AppConfig.flatColor);
							risePriceValue.setTextColor(AppConfig.flatColor);
						}
						nowPriceLabel.setText(aStockQuoteMsg.nowPriceTitle);
						risePriceLabel.setText(aStockQuoteMsg.riseTitle);
						upPriceLimitLabel.setText(aStockQuoteMsg.upLimitTitle);
						downPriceLimitLabel.setText(aStockQuoteMsg.downLimitTitle);
						upPriceLimitValue.setText(aStockQuoteMsg.upLimit);
						upPriceLimitValue.setTextColor(AppState.riseColor);
						downPriceLimitValue.setText(aStockQuoteMsg.downLimit);
						downPriceLimitValue.setTextColor(AppState.fallColor);
						
						availMoneyValue.setText(aStockQuoteMsg.availMoney + " 元");
						// Stock type 106 switches the quantity, price and maximum labels to margin
						// wording, by side.
						if (aStockQuoteMsg.stockType == 106)
						{
							if (entrustSide == 0x53)
							{
								entrustAmountLabel.setText("融券数量:");
								priceLabel.setText("融券价格:");
								maxTradeLabel.setText("最大可融:");
							} else {
								entrustAmountLabel.setText("融资数量:");
								priceLabel.setText("融资价格:");
								maxTradeLabel.setText("最大可融:");
							}
						}
					}
					if (sQuoteFile.quote != null) this.fillQuoteRows(sQuoteFile.quoteBook);
					String code = sQuoteFile.quote != null ? sQuoteFile.quote.code : null;
					String name = sQuoteFile.quote != null ? sQuoteFile.quote.name : null;
					String market = sQuoteFile.quote != null ? sQuoteFile.quote.market : null;
					if (this.quoteWatcher != null)
					{
						// Subscribes to live quotes only when the reply carried a non-empty name.
						if (name != null && name.length() > 0)
						{	//若代码有效，则调用订阅指令
							this.quoteWatcher.start(code, market);
						}
					}
				}	// 执行报价	
				else
				{	
					// A failed lookup keeps the typed code. When the warrant lookup supplied a
					// market, a holder of that market type is selected.
					this.clearInputs(true);
					if (this.marketCode != null && this.marketCode.length() > 0)
					{
						int stdPos = ((AbstractTradeActivity)this.getContext()).indexOfAccountType(this.marketCode);
						if (stdPos >= 0) holderSpinner.setSelection(stdPos);
					}
				}	
				// Runs whether the quote succeeded or not, so a stored exercise price replaces
				// whatever price is in the field.
				if (this.exercisePrice != null)
				{
					this.entrustPriceEdit.setText(this.exercisePrice);
				}
				// Both branches end by requesting the tradable quantity.
				this.requestType = 6;
				this.load();
				break;
			}
			case 4:
			{	//可委托数量
				com.talvirex.data.EnoPacket[] df = com.talvirex.data.EnoPacket.parse(pData);
				if (df.length > 0)
				{
					if (df[0] != null)
					{
						df[0].moveFirst();
						if (!df[0].isEof())
						{
							sRadio = df[0].getString("stkavl");
							maxTradeValue.setText(sRadio + " 股");
						}
					}
				}
				break;
			}
			case 5:
			{
				com.talvirex.data.EnoPacket[] df = com.talvirex.data.EnoPacket.parse(pData);
				if (df[0] != null)
				{
					df[0].moveFirst();
					if (!df[0].isEof())
					{
						String code = df[0].getValue("warrantcode");
						String price = df[0].getValue("exerprice");
						String market = df[0].getValue("market");
						// Only a six-character code is kept, matching the six-character checks the
						// quantity requests make before using it.
						if (code != null && code.length() == 6)
						{
							this.warrantCode = code;
						}
						if (price != null && price.length() > 0)
						{
							this.exercisePrice = cn.galvizo.trade.data.model.EntrustQuery.formatPrice(price, 3);
						}
						if(market != null && market.length() > 0)
						{
							this.marketCode = market;
						}
					}
				}
				// The quote request follows the warrant lookup whether or not any warrant fields
				// were found.
				this.requestType = 3;
				load();
				break;
			}
			case 6:
			{	//可委托数量
				com.talvirex.data.EnoPacket[] df = com.talvirex.data.EnoPacket.parse(pData);
				if (df[0] != null)
				{
					df[0].moveFirst();
					if (!df[0].isEof())
					{
						sRadio = df[0].getValue("stkavl");
						maxTradeValue.setText(sRadio + " 股");
					}
				}
				break;
			}
			}
		}
	}

	/**
	 * Copies a tapped book value into the price field. Skipping setText when the text already
	 * matches avoids firing the price field's text watcher for no change.
	 */
	final void syncPriceText(TextView aSrcTextView)
	{
		if(!this.entrustPriceEdit.getText().toString().equals(aSrcTextView.getText().toString()))
		{
			this.entrustPriceEdit.setText(aSrcTextView.getText());
		}
	}

	@Override
	public final void clearViews() //清除控件显示内容
	{
		super.clearViews();
		
	}

	/**
	 * Builds one request for the current requestType and sends it with this page as the reply
	 * handler; the type comes back as pID in onResponse. Any other requestType sends nothing.
	 */
	@Override
	public final void load() //加载数据
	{
		if(this.requestType == 0)
		{	//委托
			// Order request: reads the code, quantity, price and selected holder as they are now.
			// It relies on validateEntrust having confirmed that at least one account exists.
			String stockCode = this.stockCodeEdit.getText().toString();
			String stockQuantity = this.entrustAmountEdit.getText().toString();
			cn.galvizo.trade.data.model.AccountInfo aTradeHolder = (cn.galvizo.trade.data.model.AccountInfo) ((AbstractTradeActivity)this.getContext()).getAccounts().get(this.holderSpinner.getSelectedItemPosition()); 
			String market = aTradeHolder.market;
			String secuId = aTradeHolder.secuid;
			String price = entrustPriceEdit.getText().toString();
			if (aStockQuoteMsg != null)
			{
				// With a loaded quote, the price is reformatted to that quote's decimal places;
				// otherwise the raw text is sent.
				price = cn.galvizo.trade.data.model.EntrustQuery.formatPrice(price, aStockQuoteMsg.priceDigits);
			}
			String orderTime = AppConfig.getOrderTime();
			String bsFlags = "7";
			// Example shape:
			// prefix&common&creditid=0&bsflag=7&qty=100&stkcode=code&price=p&market=m&secuid=s&ordertime=t.
			String tempQuery = 
				new StringBuffer().append(this.orderRequestPrefix).append("&").append(TradeConfig.commonParams + "&").
				append("creditid=0").append("&bsflag=").append(bsFlags).append("&").
				append("qty="+stockQuantity+"&").
				append("stkcode="+stockCode+"&").
				append("price="+price+"&").
				append("market="+market+"&").
				append("secuid="+secuId+"&").
				append("ordertime="+orderTime).toString();
			com.talvirex.net.request.EnoRequest request = new com.talvirex.net.request.EnoRequest((Activity)getContext(), super.session);
			request.setShowProgress(true);
			request.send(this.requestType, tempQuery, this,
					(byte)0x24, false);
		} else if(this.requestType == 3)
		{
			String stockCode = this.stockCodeEdit.getText().toString();
			String price = this.entrustPriceEdit.getText().toString();
			// Any entrustSide other than 'S' sends bsflag B.
			String tradeFlag = "B";
			if (entrustSide == 0x42)
			{
				tradeFlag = "B";
			} else if (entrustSide == 0x53)
			{
				tradeFlag = "S";
			}
			String tempQuery = 
				new StringBuffer().append(this.queryRequestPrefix).append("&").append(TradeConfig.commonParams + "&").
					append("creditid=0&creditflag=7&").
					append("stkcode="+stockCode+"&").
					append("bsflag="+tradeFlag).
					append("&price="+price).toString();
			// On the sell side a page-supplied holder id pins the quote to that account.
			if (entrustSide == 0x53 && this.secuId != null && !this.secuId.equals(""))
			{
				tempQuery += "&secuid=" + this.secuId;
			}
			com.talvirex.net.request.EnoRequest request = new com.talvirex.net.request.EnoRequest((Activity)getContext(), super.session);
			request.setShowProgress(true);
			request.setCancelable(false);
			request.send(this.requestType, tempQuery, this, (byte)0x24, false);
		} else if (this.requestType == 4) 
		{
			StringBuffer sqURL = new StringBuffer();
			String stkCode = this.stockCodeEdit.getText().toString();
			// The warrant code, when known, replaces the typed code. If neither yields six
			// characters, nothing is sent.
			if (this.warrantCode != null && this.warrantCode.length() == 6)
				stkCode = this.warrantCode;
			if(stkCode.length() == 6)
			{
				this.entrustPriceEdit.getText().toString();
				cn.galvizo.trade.data.model.AccountInfo aTradeHolder = (cn.galvizo.trade.data.model.AccountInfo) ((AbstractTradeActivity)this.getContext()).getAccounts().get(this.holderSpinner.getSelectedItemPosition()); 
				String market = aTradeHolder.market;
				String secuId = aTradeHolder.secuid;
				String tempQuery = 
					sqURL.append(this.incomeRequestPrefix).append("&").append(TradeConfig.commonParams + "&").
						append("stkcode="+stkCode+"&").
						append("&price=").
						append("&secuid="+secuId).
						append("&market="+market).
						append("&sign=proincome").toString();
				com.talvirex.net.request.EnoRequest request = new com.talvirex.net.request.EnoRequest((Activity)getContext(), super.session);
				request.setShowProgress(true);
				request.send(this.requestType, tempQuery, this, (byte)0x24, false);
			}
		} else if (this.requestType == 5)
		{
    		// Clears the previous code's warrant data before the lookup, so an earlier chain's
    		// values cannot carry into this one.
    		this.warrantCode = null;
    		this.exercisePrice = null;
    		this.marketCode = null;
			String stockCode = this.stockCodeEdit.getText().toString();
			String tempQuery = 
					this.warrantRequestPrefix + "&" + 
					TradeConfig.commonParams + "&" + 
					"stkcode=" + stockCode + "&" +
					"market"; 
			com.talvirex.net.request.EnoRequest request = new com.talvirex.net.request.EnoRequest((Activity)getContext(), super.session);
			request.setShowProgress(true);
			request.send(this.requestType, tempQuery, this, (byte)0x24, false);
		} else if (this.requestType == 6)
		{
			String stkCode = this.stockCodeEdit.getText().toString();
			// Same code choice as type 4, but the request is sent without a length check.
			if (this.warrantCode != null && this.warrantCode.length() == 6)
				stkCode = this.warrantCode;
			StringBuffer sqURL = new StringBuffer();
			sqURL.append(this.fundRequestPrefix);
			sqURL.append("&").append(TradeConfig.commonParams).append("&");
			sqURL.append("&sign=proincome");
			sqURL.append("&fundid=");
			sqURL.append("&stkcode=").append(stkCode);
			sqURL.append("&price=");
			String tempQuery = sqURL.toString();
			com.talvirex.net.request.EnoRequest request = new com.talvirex.net.request.EnoRequest((Activity)getContext(), super.session);
			request.setShowProgress(true);
			request.send(this.requestType, tempQuery, this, (byte)0x24, false);
		}
	}

	/**
	 * Validates first, then shows a confirmation dialog and returns true; the dialog's listeners
	 * handle the answer. The action text comes from the first character of the order prefix's
	 * creditflag. Example: "a" gives 融资买入 and the title "委托融资买入确认"; an unmatched character keeps
	 * 权证行权.
	 */
	@Override
	public final boolean checkInput() //弹出委托确认框
	{
		if(!this.validateEntrust())
		{
			return false;
		}
		AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
		LinearLayout sw = (LinearLayout)inflate(getContext(), R.layout.ctrade_qz_tipmessage, null);
		TextView tipBsValue = (TextView)sw.findViewById(R.id.ctrade_bsvalue);
		if(this.entrustSide == 0x42) {
			tipBsValue.setTextColor(Color.RED);
		} else if(this.entrustSide == 0x53) {
			tipBsValue.setTextColor(Color.GREEN);
		}
		String tradePR = "权证行权";
		String creditFlag = this.getUrlParam(this.orderRequestPrefix, "creditflag");
		if (creditFlag != null) {
		    switch (creditFlag.charAt(0)) {
		    case 'a':
		    	tradePR = "融资买入";
		    	break;
		    case 'c':
		    	tradePR = "融资平仓";
		    	break;
		    case 'B':
		    	tradePR = "买券还券";
		    	break;
		    case 'A':
		    	tradePR = "融券卖出";
		    	break;
		    case 'C':
		    	tradePR = "融券平仓";
		    	break;
		    case 'b':
		    	tradePR = "卖券还款";
		    	break;
		    case '0':
		    	tradePR = "担保品转入";
		    	break;
		    case '1':
		    	tradePR = "担保品转出";
		    	break;
		    case '7':
		    	tradePR = "卖出担保品";
		    	break;
		    case '6':
		    	tradePR = "买入担保品";
		    	break;
		    case '2':
		    	tradePR = "余券划转";
		    	break;
		    case '3':
		    	tradePR = "现券还券";
		    	break;
		    default:
		    	break;
		    }
	    	tipBsValue.setText(tradePR);
		} else {
			tipBsValue.setText("权证行权"+"委托");
		}
		// Stock type 106 overrides the text and colour with 融资 for buy or 融券 for sell.
		if (this.aStockQuoteMsg != null && this.aStockQuoteMsg.stockType == 106)
		{
			if (this.entrustSide == 0x42)
			{
				tradePR = "融资";
				tipBsValue.setTextColor(Color.RED);
			} else if (this.entrustSide == 0x53)
			{
				tradePR = "融券";
				tipBsValue.setTextColor(Color.GREEN);
			}
			tipBsValue.setText(tradePR);
		}
		((TextView)sw.findViewById(R.id.ctrade_holderidvalue)).setText(this.holderId);
		((TextView)sw.findViewById(R.id.ctrade_codevalue)).setText(this.stockCode);
		((TextView)sw.findViewById(R.id.ctrade_namevalue)).setText(this.stockName);
		sw.findViewById(R.id.ctrade_wtprice);
		((TextView)sw.findViewById(R.id.ctrade_pricevalue)).setText(this.entrustPrice+" 元");
		sw.findViewById(R.id.ctrade_wtvolumn);
		TextView dvol = (TextView)sw.findViewById(R.id.ctrade_volumnvalue);
		// Stock types 104 through 107 count quantity in 张; all others in 股.
		if (this.aStockQuoteMsg != null && this.aStockQuoteMsg.stockType >= 104 && this.aStockQuoteMsg.stockType <= 107) {
		    dvol.setText(this.entrustAmount+" 张");
		} else {
		    dvol.setText(this.entrustAmount+" 股");
		}
		dlg.setTitle("委托"+tradePR+"确认");
		dlg.setView(sw);
		dlg.setPositiveButton("确认", new ConfirmDialogListener(this));
		dlg.setNegativeButton("取消", new CancelDialogListener(this));
		dlg.show();
		return true;
	}

	/**
	 * Page data is treated as a query string carrying secuid, market, price and stkcode. The form
	 * is cleared first, and the price is filled before the code.
	 */
	@Override
	protected final void onDataLoaded() //加载后数据处理
	{
		if (rootLayout != null)
		{
			this.rootLayout.requestFocus();
		}
		clearInputs(false);
		String tempQuery = (String)this.getPageData();
		// Reset so that a page opened without data does not keep an earlier holder id.
		this.secuId = "";
		if (tempQuery != null)
		{
			this.secuId = this.getUrlParam(tempQuery, "secuid");
			this.marketParam = this.getUrlParam(tempQuery, "market");
			this.initialPrice = this.getUrlParam(tempQuery, "price");
			if (this.initialPrice != null && this.entrustPriceEdit != null)
			{
				this.entrustPriceEdit.setText(this.initialPrice);
				this.initialPrice = null;
			}
			String stockCode = this.getUrlParam(tempQuery, "stkcode");
			if (stockCode != null && this.stockCodeEdit != null)
				this.stockCodeEdit.setText(stockCode);
		}
	}

	@Override
	public void onClick(View v) //处理控件
	{
		if(v.equals(this.okButton))
		{
			// Only the dialog follows from here; a failed validation has already shown its own
			// alert.
			this.checkInput();
		} else if (v.equals(this.resetButton)) {
			clearInputs(false);
		}
	}

	@Override
	public final void onHide() //页面切换
	{
		// Ends the live quote subscription when the page is switched away.
		if (this.quoteWatcher != null)
		{
			this.quoteWatcher.stop();
		}
	}

}

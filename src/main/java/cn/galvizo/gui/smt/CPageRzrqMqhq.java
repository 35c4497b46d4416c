/*
 * Runs an order-entry page with a ten-level price book: five sell levels, five buy levels, a
 * holder-account spinner, and fields for the code, order type, price and amount. Calls to load go
 * out over EnoRequest, and the reply comes back to onResponse with the same requestType: 0 submits
 * an order, 3 fetches a quote and book for the code, and 4 fetches the maximum tradable quantity.
 * onDataLoaded resets the form and fills in values from the page-data string. The OK button runs
 * validateInput, which stores the checked values in fields, and then opens a confirmation dialog
 * built from them. The bsType field picks buy or sell labels, prompts and account matching.
 */
package cn.galvizo.gui.smt;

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
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.galvizo.trade.TradeSession;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;

/**
 * Acts as its own click listener, but onClick reacts only to the OK and reset buttons.
 */
public class CPageRzrqMqhq extends CBasePage implements android.view.View.OnClickListener
{
	/**
	 * Three names that fill the entrust-type spinner, so every spinner position is 0 to 2.
	 * validateInput also takes the confirmation name from here for market "1" and other non-"0"
	 * markets.
	 */
	protected static String[] orderTypeNames = new String[] { "限价委托",
			"五档即时成交剩余撤销", "五档即时成交剩余转限" };
	/**
	 * Index-aligned with the spinner positions. currentBsCode uses this table when neither
	 * market-specific table applies.
	 */
	protected static String[] defaultBsCodes = new String[] { "B", "d", "q" };

	protected static String[] shSellCodes = new String[] { "S", "i", "r" };

	/**
	 * Six names used only for market "0" holders, and only for the confirmation text that
	 * validateInput builds.
	 */
	protected static String[] entrustTypeNames = new String[] { "限价委托",
			"对方最优价格委托", "本方最优价格委托", "即时成交剩余撤销委托", "五档即时成交剩余撤销",
			"全额成交或撤销委托" };
	/**
	 * bsflag codes for market "0" buys, indexed by spinner position.
	 */
	protected static String[] shBuyCodes = new String[] { "0B", "0a",
			"0b", "0c", "0d", "0e" };

	/**
	 * bsflag codes for market "0" sells, indexed the same way as shBuyCodes.
	 */
	protected static String[] szSellCodes = new String[] { "S", "f", "g", "h", "i", "j" };
	protected static String[] limitOrderTypes = new String[] { "限价委托" };
	protected int defaultCount = 1;
	protected int defaultMode = 0;
	/** 现价标签、值 */
	private TextView nowPriceLabelView = null;
	private TextView nowPriceView = null;

	/** 涨幅标签、值 */
	private TextView risePriceLabelView = null;
	private TextView risePriceView = null;
	/** 涨停标签、值 */
	private TextView upPriceLimitLabelView = null;
	private TextView upPriceLimitView = null;

	/** 跌停标签、值 */
	private TextView downPriceLimitLabelView = null;
	private TextView downPriceLimitView = null;
	/** 右侧的两个主布局区 */
	private LinearLayout rightMidLayout = null;
	private LinearLayout rightBotLayout = null;

	/** 股东代码 */
	protected Spinner holderSpinner = null;


	/** 证券代码 */
	protected EditText stockCodeEdit = null;
	private TextView stockNameView = null;

	/** 委托类别 */
	protected Spinner entrustTypeSpinner = null;

	/** 委托价格 */
	protected EditText entrustPriceEdit = null;

	/** 委托价格标签 */
	private TextView priceLabelView = null;
	/** 可用余额 */
	private TextView availMoneyView = null;

	/** 最大可交易数量 */
	TextView maxTradeView = null;

	protected TextView maxTradeLabelView = null;

	private TextView entrustAmountLabelView = null;

	/** 委托数量 */
	private EditText entrustAmountEdit = null;

	/** 下单按钮 */
	private TextView okButton = null;

	/** 重置窗口 */
	private TextView resetButton = null;
	/**
	 * Each array holds all ten book rows, buy side included: indexes 0-4 are the fifth to first
	 * sell levels, and 5-9 are the first to fifth buy levels.
	 */
	TextView[] sellLevelViews = null;
	TextView[] sellVolumeViews = null;
	TextView[] sellNameViews = null;
	protected TradeSession tradeHelper = null;
	private String stockCode = null;
	private String stockName = null;
	private String entrustPrice = null;
	private String entrustAmount = null;
	private String headerParam0;
	private String headerParam2;	
	private String holderId = null;
	private String entrustTypeName = null;
	/**
	 * Taken from args[1]. It becomes the leading part of the requestType 4 payload, in place of
	 * the fixed function numbers the other two requests use.
	 */
	private String funcPrefix;

	/**
	 * Read from the page-data string in onDataLoaded, which resets it to "" each time. A non-empty
	 * value steers account selection for sells and is appended to the sell quote query.
	 */
	private String secuid = null;
	private String market = null;
	String extraText = null;

	/**
	 * Shows the "stkremain" field from the quote response, followed by the same unit as the
	 * maximum quantity.
	 */
	private TextView xhslView;
	/**
	 * Holds the price parsed from the page data until it is copied into the price edit, then goes
	 * back to null.
	 */
	private String pendingPrice = null;

	/**
	 * Set by a successful quote response and cleared by resetForm. While it is null, load skips
	 * price formatting and fillQuote cannot use it as the base price.
	 */
	protected StockQuote selectedQuote = null;

	/**
	 * Set to true when a quote response carries a quote; resetForm leaves it unchanged.
	 */
	protected boolean quoteLoaded = false;
	
	protected boolean holderSelected = false;

	private LinearLayout rootLayout = null;

	
	/**
	 * '\102' is the octal escape for 'B', so the buy branches apply by default. 'S' selects the
	 * sell labels, prompts and account choice.
	 */
	protected byte bsType = '\102';
	/**
	 * args needs at least three entries; index 1 becomes funcPrefix and the other two are kept as
	 * header parameters.
	 */
	public CPageRzrqMqhq(Context context, String[] args)
	{
		super(context);
		headerParam0 = args[0];
		funcPrefix = args[1];
		headerParam2 = args[2];
	}
	
	/**
	 * Allocates the three ten-slot arrays on first use, so index must be 0 to 9. It then inflates
	 * one row and records its name, price and volume views at that index. Each of the three views
	 * gets its own click listener bound to this page.
	 */
	private void addLevelRow(int index, LinearLayout layout, String name)
	{
		if (sellLevelViews == null)
		{
			sellLevelViews = new TextView[10];
		}
		if (sellVolumeViews == null)
		{
			sellVolumeViews = new TextView[10];
		}
		if (sellNameViews == null)
		{
			sellNameViews = new TextView[10];
		}

		LinearLayout entryLayout = (LinearLayout) inflate(getContext(),
				com.sytenia.stock.R.layout.quote10row, null);
		// Weight 1 with MATCH_PARENT makes the five rows in each layout share its height equally.
		entryLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

		TextView nameView = (TextView) entryLayout.findViewById(com.sytenia.stock.R.id.name);
		nameView.setText(name);
		sellNameViews[index] = nameView;
		nameView.setOnClickListener(new SellNameClickListener(this));

		TextView priceView = (TextView) entryLayout.findViewById(com.sytenia.stock.R.id.price);
		priceView.setOnClickListener(new SellPriceClickListener(this));
		sellLevelViews[index] = priceView;

		TextView volumeView = (TextView) entryLayout.findViewById(com.sytenia.stock.R.id.volume);
		sellVolumeViews[index] = volumeView;
		volumeView.setOnClickListener(new SellVolumeClickListener(this));
		layout.addView(entryLayout);
	}

	/**
	 * Writes the ten prices and volumes from quoteBook and colours each price against the previous
	 * close. Example: preClose "10.00" with a price of "10.05" gives riseColor, "9.90" gives
	 * fallColor, and "10.00" gives flatColor. Each price must parse as a float, or parseFloat
	 * throws NumberFormatException.
	 */
	private void fillQuote(QuoteBook quoteBook)
	{
		if (quoteBook != null)
		{
			// Reads preClose from selectedQuote, so the quote has to be stored before the book is
			// filled, as onResponse does.
			float basePrice = Float.parseFloat(selectedQuote.preClose);

			for (int i = 0; i < 10; i++)
			{
				sellLevelViews[i]
						.setText(quoteBook.prices[i]);
				float currentPrice = Float.parseFloat(quoteBook.prices[i]);
				if (currentPrice > basePrice)
				{
					sellLevelViews[i].setTextColor(AppState.riseColor);
				}
				else if (currentPrice < basePrice)
				{
					sellLevelViews[i].setTextColor(AppState.fallColor);
				}
				else
				{
					sellLevelViews[i].setTextColor(AppConfig.flatColor);
				}
			}
			for (int i = 0; i < 10; i++)
			{
				sellVolumeViews[i]
						.setText(quoteBook.volumes[i]);
			}
		}
	}

	/**
	 * Calls super.onShow, then blanks the form. When keepCode is true the typed code stays, which
	 * lets the user correct it after a failed quote query. Both spinners go back to position 0 and
	 * the stored quote is dropped.
	 */
	private void resetForm(boolean keepCode)
	{
		super.onShow();
		if (!keepCode)
		{
			stockCodeEdit.setText("");
		}
		stockNameView.setText("");
		entrustPriceEdit.setText("");
		availMoneyView.setText("");
		maxTradeView.setText("");
		entrustAmountEdit.setText("");

		// sellLevelViews.length is ten, and sellVolumeViews is indexed with the same bound because
		// addLevelRow gives both arrays ten slots.
		for (int i = 0; i < sellLevelViews.length; i++)
		{
			sellLevelViews[i].setText("0.0");
			sellLevelViews[i].setTextColor(valueColor);
			sellVolumeViews[i].setText("0");
		}
		nowPriceView.setText("0.0");
		nowPriceView.setTextColor(valueColor);
		upPriceLimitView.setText("0.0");				
		upPriceLimitView.setTextColor(valueColor);
		downPriceLimitView.setText("0.0");
		downPriceLimitView.setTextColor(valueColor);
		risePriceView.setText("0.0");
		entrustTypeSpinner.setSelection(0);
		holderSpinner.setSelection(0);
		xhslView.setText("");
		// With the quote cleared, the next order skips formatPrice and the confirmation leaves the
		// volume text unset until a new quote arrives.
		selectedQuote = null;
	}
	
	/**
	 * Fills the holder spinner with "marketName:secuid" entries whose positions match the
	 * getAccounts indices. With no accounts a single placeholder is shown, and it matches no
	 * account.
	 */
	private void fillHolderSpinner()
	{
		String[] stockHolders;
		// getContext must be an AbstractTradeActivity; every account lookup in this page makes
		// this cast.
		if (((AbstractTradeActivity)getContext()).getAccounts().size() > 0)
		{
			stockHolders = new String[((AbstractTradeActivity)getContext()).getAccounts().size()];
			for (int i = 0; i < stockHolders.length; i++)
			{
				AccountInfo shai = (AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(i);
				stockHolders[i] = shai.marketName + ":" + shai.secuid;
			}
		}
		else
		{
			stockHolders = new String[] { "没有股东账号" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				com.sytenia.stock.R.layout.spinner_item, stockHolders);
		adapter.setDropDownViewResource(com.sytenia.stock.R.layout.spinner_dropdown_item);
		holderSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		holderSpinner.setOnItemSelectedListener(new HolderSelectedListener(this));
	}


	/**
	 * Maps the holder's market and the buy/sell side to the bsflag code sent to the server. The
	 * code is indexed by the order-type spinner position. Market "0" uses the six-entry tables.
	 * Market "1" sells use shSellCodes. Everything else, including market "1" buys, uses
	 * defaultBsCodes. Example: market "0" buying at position 0 gives "0B"; market "1" selling at
	 * position 2 gives "r". Requires at least one account in getAccounts.
	 */
	private String currentBsCode()
	{
		int entrustTypeIndex = entrustTypeSpinner.getSelectedItemPosition();
		int holderIndex = holderSpinner.getSelectedItemPosition();
		String holderType = ((AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(holderIndex)).market;
		
		if (holderType.equals("0"))
		{
			if (bsType == '\102')
			{

				return shBuyCodes[entrustTypeIndex];
			}
			return szSellCodes[entrustTypeIndex];
		}
		if (holderType.equals("1"))
		{
			if (bsType != '\102')
			{

				return shSellCodes[entrustTypeIndex];
			}
		}
		return defaultBsCodes[entrustTypeIndex];
	}

	
	/**
	 * Returns true only when accounts exist, the code has six characters, the price passes for
	 * order type 0, and the amount parses as an int. Each failure shows exactly one alert. On the
	 * way it stores holderId, stockCode, stockName, entrustTypeName, entrustPrice and
	 * entrustAmount, which checkInput reads next.
	 */
	private boolean validateInput()
	{
		boolean retnFlag = false;
		// 数据合法性验证
		if (((AbstractTradeActivity)getContext()).getAccounts().size() > 0)
		{

			int holderIndex = holderSpinner.getSelectedItemPosition();
			holderId = ((AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(holderIndex)).secuid;
			stockCode = stockCodeEdit.getText().toString();
			stockName = stockNameView.getText().toString();

			if (stockCode.length() == 0)
			{
				showAlert("系统提示", "请输入证券代码！", "确定");
			}
			else if (stockCode.length() < 6)
			{
				showAlert("系统提示", "输入的证券代码有误！", "确定");
			}
			else
			{

				int entrustTypeIndex = entrustTypeSpinner
						.getSelectedItemPosition();
				int holderIndex2 = holderSpinner.getSelectedItemPosition();
				
				String holderType = ((AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(holderIndex2)).market;

				if (holderType.equals("0"))
				{
					entrustTypeName = entrustTypeNames[entrustTypeIndex];
				}
				else if (holderType.equals("1"))
				{
					entrustTypeName = orderTypeNames[entrustTypeIndex];
				}
				else
				{
					entrustTypeName = orderTypeNames[0];
				}				

				// Only position 0 needs a typed price. For the other positions the price check is
				// skipped, and checkInput shows the market-order text instead of a price.
				if (entrustTypeIndex == 0)
				{
					entrustPrice = entrustPriceEdit.getText().toString();
					if (entrustPrice.length() == 0)
					{
						// If bsType is neither 'S' nor 'B', an empty price returns false with no
						// alert.
						if (bsType == 'S')
						{
							showAlert("系统提示", "请输入卖出价格！", "确定");
						}
						else if (bsType == 'B')
						{
							showAlert("系统提示", "请输入买入价格！", "确定");
						}
						return false;
					}
					try
					{
						// Only the format is checked; the parsed value is thrown away, and the
						// text in entrustPrice is what gets shown later.
						Double.parseDouble(entrustPrice);
					}
					catch (Exception e)
					{

						showAlert("系统提示", "输入的价格有误！", "确定");
						return false;
					}

				}

				entrustAmount = entrustAmountEdit.getText().toString();

				// An empty amount leaves retnFlag false after the prompt, so the method returns
				// false.
				if (entrustAmount.length() == 0)
				{
					if (bsType == 'S')
						showAlert("系统提示", "请输入卖出数量！", "确定");
					else if (bsType == 'B')
					{
						showAlert("系统提示", "请输入买入数量！", "确定");
					}
				}
				else
				{
					try
					{
						// Rejects decimals and values beyond int range. For example, "100.5" leads
						// to the quantity alert.
						Integer.parseInt(entrustAmount);
						retnFlag = true;
					}
					catch (Exception e)
					{
						showAlert("系统提示", "输入的数量有误！", "确定");
					}
				}
			}
		}
		else
		{
			showAlert("系统提示", "没有可用股东代码！", "确定");
		}

		return retnFlag;
	}

	@Override
	public final void initLayout()
	{
		// Runs before anything is added to contentLayout, which the next lines fill with the page
		// layout.
		super.initFullLayout();
		rootLayout = ((LinearLayout) inflate(getContext(), com.sytenia.stock.R.layout.ctrade_rzrq_mqhq, null));

		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		contentLayout.addView(rootLayout);
		rightMidLayout = ((LinearLayout) rootLayout.findViewById(com.sytenia.stock.R.id.llRightMidContent));
		rightBotLayout = ((LinearLayout) rootLayout.findViewById(com.sytenia.stock.R.id.llRightBotContent));
		nowPriceLabelView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.nowPriceLabel));
		nowPriceView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.nowPriceValue));
		risePriceLabelView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.risePriceLabel));
		risePriceView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.risePriceValue));
		upPriceLimitLabelView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.upPriceLimitLabel));
		upPriceLimitView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.upPriceLimitValue));
		downPriceLimitLabelView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.downPriceLimitLabel));
		downPriceLimitView = ((TextView) rootLayout.findViewById(com.sytenia.stock.R.id.downPriceLimitValue));
		// Rows are added in index order, so each side reads from fifth to first sell, then first
		// to fifth buy. fillQuote copies quoteBook.prices[i] straight to index i, so the book must
		// follow the same order.
		addLevelRow(0, rightMidLayout, "卖五 ");
		addLevelRow(1, rightMidLayout, "卖四 ");
		addLevelRow(2, rightMidLayout, "卖三 ");
		addLevelRow(3, rightMidLayout, "卖二 ");
		addLevelRow(4, rightMidLayout, "卖一 ");

		addLevelRow(5, rightBotLayout, "买一 ");
		addLevelRow(6, rightBotLayout, "买二 ");
		addLevelRow(7, rightBotLayout, "买三 ");
		addLevelRow(8, rightBotLayout, "买四 ");
		addLevelRow(9, rightBotLayout, "买五 ");
		
		// The spinner has to be looked up before fillHolderSpinner, which sets its adapter and
		// listener.
		holderSpinner = ((Spinner)rootLayout.findViewById(com.sytenia.stock.R.id.stockHolderSpinner));
		fillHolderSpinner();
		stockCodeEdit = ((EditText)rootLayout.findViewById(com.sytenia.stock.R.id.stockCodeEdit));
		// The six-character cap is what validateInput's length check and load's requestType 4
		// guard rely on.
		stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		stockCodeEdit.addTextChangedListener(new StockCodeWatcher(this));
		stockCodeEdit.setOnFocusChangeListener(new StockCodeFocusListener(this));
		stockNameView = ((TextView)rootLayout.findViewById(com.sytenia.stock.R.id.stockNameValue));
		entrustTypeSpinner = ((Spinner)rootLayout.findViewById(com.sytenia.stock.R.id.entrustTypeSpinner));

		// Uses the three-entry orderTypeNames, which keeps spinner positions within range for
		// every bsflag and name table.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				com.sytenia.stock.R.layout.spinner_item, orderTypeNames);


		adapter.setDropDownViewResource(com.sytenia.stock.R.layout.spinner_dropdown_item);
		entrustTypeSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		entrustTypeSpinner.setOnItemSelectedListener(new EntrustTypeSelectedListener(this));
		entrustPriceEdit = ((EditText)rootLayout.findViewById(com.sytenia.stock.R.id.entrustPriceEdit));
		entrustPriceEdit.addTextChangedListener(new EntrustPriceWatcher(this));
		entrustPriceEdit.setOnFocusChangeListener(new EntrustPriceFocusListener(this));
		availMoneyView = ((TextView)rootLayout.findViewById(com.sytenia.stock.R.id.availMoneyValue));
		xhslView = ((TextView)rootLayout.findViewById(com.sytenia.stock.R.id.xhslValue));
		maxTradeView = ((TextView)rootLayout.findViewById(com.sytenia.stock.R.id.maxTradeValue));
		maxTradeLabelView = ((TextView)rootLayout.findViewById(com.sytenia.stock.R.id.tvMaxTrade));
		priceLabelView = ((TextView)rootLayout.findViewById(com.sytenia.stock.R.id.tvPriceLbl));
		entrustAmountLabelView = ((TextView)rootLayout.findViewById(com.sytenia.stock.R.id.entrustAmountLabel));
		
		// Anything other than 'S' gets the buy labels. The button below changes only for 'B' or
		// 'S' and otherwise keeps its layout text.
		if (bsType == 'S')
		{
			entrustAmountLabelView.setText("卖出数量:");
			priceLabelView.setText("卖出价格:");
			maxTradeLabelView.setText("最大可卖:");
		}
		else
		{
			entrustAmountLabelView.setText("买入数量:");
			priceLabelView.setText("买入价格:");
			maxTradeLabelView.setText("最大可买:");
		}
		entrustAmountEdit = ((EditText)rootLayout.findViewById(com.sytenia.stock.R.id.entrustAmountEdit));
		// The layout view is cast to Button but stored as a TextView, which is valid because
		// Button extends TextView.
		okButton = ((Button)rootLayout.findViewById(com.sytenia.stock.R.id.okButton));
		if (bsType == 'B')
		{
			okButton.setText("买入下单");
			okButton.setBackgroundResource(com.sytenia.stock.R.drawable.btn_red);
		}
		else if (bsType == 'S')
		{
			okButton.setText("卖出下单");
			okButton.setBackgroundResource(com.sytenia.stock.R.drawable.btn_green);
		}
		okButton.setOnClickListener(this);
		resetButton = ((Button)rootLayout.findViewById(com.sytenia.stock.R.id.resetButton));
		
		resetButton.setOnClickListener(this);
	}

	/**
	 * A failed or empty reply shows the session's last error and skips all parsing. Otherwise the
	 * reply is handled by the requestType that load used to send it.
	 */
	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed)
	{
		if (failed || data == null)
		{
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		switch (requestType)
		{
		case 0:
		{
			// A parsed result shows the entrust number and resets the whole form, code included. A
			// failure shows the server message and keeps the input so the user can retry.
			EntrustResult result = new EntrustResult();

			if (result.parse(data))
			{
				showAlert("提示", "委托已提交。委托序号为"
						+ result.entrustNo, "确定");
				resetForm(false);
			}
			else
			{
				showAlert("提示", result.message,
						"确定");
			}
			break;
		}
		case 3:
		{
			// The same bytes are parsed twice: EntrustQuery gives the quote and book, and
			// EnoPacket gives "stkremain" from the first row of the first packet. A parse failure
			// resets the form but keeps the code.
			EntrustQuery query = new EntrustQuery();
			if (query.parse(data))
			{
				EnoPacket[] packets = EnoPacket.parse(data);
				entrustAmountEdit.setText("");
				entrustTypeSpinner.setSelection(0);
				String xhsl = "";
				if (packets.length > 0)
				{
					EnoPacket packet = packets[0];// 此处逻辑为获取第一个包
					packet.moveFirst();
					xhsl = packet.getString("stkremain");
				}
				StockQuote stockQuote = query.quote;
				// Account choice: a sell with a secuid from the page data looks up that secuid and
				// market, falling back to index 0. Otherwise the quote's own secuid and market are
				// tried, then its market alone. If every lookup gives a negative index, the
				// spinner is left as it was.
				int newIndex = 0;
				if (stockQuote != null)
				{
					selectedQuote = stockQuote;


					if (bsType == 'S')
					{
						if (secuid != null && !secuid.equals(""))
						{
							newIndex = ((AbstractTradeActivity)getContext()).indexOfAccount(secuid, market);
							if (newIndex < 0)
							{
								newIndex = 0;
							}
						}
						else
						{
							// Otherwise the quote's own secuid and market are matched. On no match
							// it falls back to indexOfAccountType on the market alone.
							newIndex = ((AbstractTradeActivity)getContext()).indexOfAccount(
									selectedQuote.secuid, selectedQuote.market);
							if (newIndex < 0)
							{
								newIndex = ((AbstractTradeActivity)getContext())
										.indexOfAccountType(selectedQuote.market);
							}
						}
					}
					else
					{
						newIndex = ((AbstractTradeActivity)getContext()).indexOfAccount(
								selectedQuote.secuid, selectedQuote.market);
						if (newIndex < 0)
						{
							newIndex = ((AbstractTradeActivity)getContext())
									.indexOfAccountType(selectedQuote.market);
						}
					}
					quoteLoaded = true;
					if (newIndex >= 0)
					{
						// Set only when the selection changes; an unchanged one calls no listener to clear it.
						holderSelected = holderSpinner.getSelectedItemPosition() != newIndex;
						holderSpinner.setSelection(newIndex);
					}
					entrustTypeSpinner.setSelection(0);
					stockNameView.setText(stockQuote.name);
					// The quote price is filled in only when the edit is empty, so a price from
					// the page data or a clicked book level is kept.
					if (entrustPriceEdit.getText().length() <= 0)
					{
						entrustPriceEdit.setText(stockQuote.price);
					}
					entrustPriceEdit.setSelection(entrustPriceEdit.getText()
							.length());
					// Replaces the edit's filters with one limited to the quote's price digits.
					// This comes after the text is set, so an existing price is not cut by it.
					entrustPriceEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(
							stockQuote.priceDigits) });

					nowPriceView.setText(stockQuote.price);

					risePriceView.setText(stockQuote.rise);

					// The sign of trend picks one shared colour for the current price and the
					// change. Zero gives flatColor.
					if (stockQuote.trend > 0)
					{
						nowPriceView.setTextColor(AppState.riseColor);
						risePriceView.setTextColor(AppState.riseColor);
					}
					else if (stockQuote.trend < 0)
					{
						nowPriceView.setTextColor(AppState.fallColor);
						risePriceView.setTextColor(AppState.fallColor);
					}
					else
					{
						nowPriceView.setTextColor(AppConfig.flatColor);
						risePriceView.setTextColor(AppConfig.flatColor);
					}
					nowPriceLabelView.setText( stockQuote.nowPriceTitle);
					risePriceLabelView.setText(stockQuote.riseTitle);
					upPriceLimitLabelView.setText(stockQuote.upLimitTitle);
					downPriceLimitLabelView.setText(stockQuote.downLimitTitle);
		

					upPriceLimitView.setText(stockQuote.upLimit);
					upPriceLimitView.setTextColor(AppState.riseColor);
					downPriceLimitView.setText(stockQuote.downLimit);
					downPriceLimitView.setTextColor(AppState.fallColor);

					// Codes 104 to 107 get the unit "张" and all others get "股". Example: stockType
					// 105 with maxQty "100" shows "100 张".
					if (stockQuote.stockType >= 104 && stockQuote.stockType <= 107)
					{
						maxTradeView.setText(stockQuote.maxQty + " 张");
						xhslView.setText(xhsl + " 张");
					}
					else
					{
						maxTradeView.setText(stockQuote.maxQty + " 股");
						xhslView.setText(xhsl + " 股");
					}
					availMoneyView.setText(stockQuote.availMoney + " 元");
				}

				// Runs after selectedQuote has been set, because fillQuote reads the previous
				// close from it.
				fillQuote(query.quoteBook);
			}
			else
			{
				resetForm(true);
			}
			break;
		}
		case 4:
		{
			// Reads "maxstkqty" from the first row of the first packet. An empty packet list, a
			// null packet or no rows leaves the view unchanged.
			EnoPacket[] packets = EnoPacket.parse(data);
			if (packets.length > 0)
			{
				if (packets[0] != null)
				{
					packets[0].moveFirst();
					if (!packets[0].isEof())
					{
						String tmpAmount = packets[0].getString("maxstkqty");
						// -1 lies outside 104 to 107, so with no stored quote the unit falls back
						// to "股".
						int marketType = -1;
						if (selectedQuote != null)
						{
							marketType = selectedQuote.stockType;
						}
						if (marketType >= 104 && marketType <= 107)
						{
							maxTradeView.setText(tmpAmount + " 张");
						}
						else
						{
							maxTradeView.setText(tmpAmount + " 股");
						}
					}
				}
			}
		}
		default:
			break;
		}
	}
	
	/**
	 * Copies a clicked book price into the price edit only when it differs from the current text.
	 * For buys it also sets requestType 4 and reloads, which refreshes the maximum quantity for
	 * the new price. Clicking the same price twice sends nothing.
	 */
	final void fillPriceFromView(TextView priceView)
	{
		if (!entrustPriceEdit.getText().toString().equals(priceView.getText().toString()))
		{
			entrustPriceEdit.setText(priceView.getText());
			if (bsType == 'B')
			{
				requestType = 4;
				load();
			}
		}
	}

	@Override
	public final void clearViews()
	{
		super.clearViews();
	}

	/**
	 * Builds a query string for the current requestType and sends it with a progress indicator.
	 * The same requestType comes back to onResponse. Any other requestType sends nothing.
	 */
	@Override
	public final void load()
	{
		if (requestType == 0)
		{
			// requestType 0 reads the edits directly and looks up the account at the spinner
			// position, so at least one account must exist.
			String stockCode = stockCodeEdit.getText().toString();
			String strBsFlag = "" + currentBsCode();
			String entrustAmount = entrustAmountEdit.getText().toString();

			AccountInfo accountInfo = (AccountInfo)((AbstractTradeActivity)getContext()).getAccounts()
					.get(holderSpinner.getSelectedItemPosition());

			String market = accountInfo.market;

			String secuid = accountInfo.secuid;

			String pricePart = entrustPriceEdit.getText().toString();
			// The market-order display text is sent as an empty price.
			if (pricePart != null && pricePart.equals("市价委托"))
			{
				pricePart = "";
			}

			// Formats the price to the quote's digit count only when a quote is known; without one
			// the text goes out as typed.
			if (selectedQuote != null)
			{
				pricePart = EntrustQuery.formatPrice(pricePart, selectedQuote.priceDigits);
			}

			String dateString = AppConfig.getOrderTime();

			// The order fields are fixed key=value pairs joined with "&". creditid "0" and
			// creditflag "B" are constant in all three requests.
			String payload = new StringBuffer()
					.append("TC_MFUNCNO=500&TC_SFUNCNO=6")
					.append("&")
					.append(TradeConfig.commonParams+"&")
					.append("bsflag=" + strBsFlag + "&")
					.append("qty=" + entrustAmount + "&")
					.append("stkcode=" + stockCode + "&")
					.append("price=" + pricePart + "&")
					.append("market=" + market + "&")
					.append("secuid=" + secuid + "&")
					.append("ordertime=" + dateString)
					.append("&creditid=" + "0")
					.append("&creditflag=" + "B")
					.toString();
			EnoRequest enoRequest = new EnoRequest((Activity)getContext(), session);

			enoRequest.setShowProgress(true);
			enoRequest.send(requestType, payload, this, (byte) 36,false);
		}
		else if (requestType == 3)
		{
			String stockCode = stockCodeEdit.getText().toString();
			String priceText = entrustPriceEdit.getText().toString();

			// The quote query sends the plain side, "B" unless bsType is 'S'. secuid is appended
			// only for sells that received one through the page data.
			String bsFlag = "B";

			if (bsType == 'B')
			{
				bsFlag = "B";

			}
			else if (bsType == 'S')
			{
				bsFlag = "S";
			}

			StringBuffer portBuffer =  new StringBuffer()
			.append("TC_MFUNCNO=500&TC_SFUNCNO=4")
			.append("&")
			.append(TradeConfig.commonParams+"&")
			.append("stkcode=" + stockCode + "&")
			.append("bsflag=" + bsFlag)
			.append("&price=" + priceText);
			portBuffer.append("&creditid=" + "0");
			portBuffer.append("&creditflag=" + "B");
			String payload =portBuffer.toString();
			if (bsType == 'S')
			{
				if (secuid != null && !secuid.equals(""))
				{
					payload += "&secuid=" + secuid;
				}
			}


			EnoRequest enoRequest = new EnoRequest((Activity)getContext(), session);

			enoRequest.setShowProgress(true);
			// Only the quote query blocks cancelling while it is in progress.
			enoRequest.setCancelable(false);
			enoRequest.send(requestType, payload, this, (byte) 36,false);
		}
		else if (requestType == 4)
		{
			StringBuffer payloadBuilder = new StringBuffer();
			String stockCode = stockCodeEdit.getText().toString();
			// Sends only for a six-character code with at least one account; otherwise it returns
			// quietly and no reply comes.
			if (stockCode.length() == 6)
			{

				String priceText = entrustPriceEdit.getText().toString();

				if (((AbstractTradeActivity)getContext()).getAccounts().size() <= 0) return;
				String bsFlag = "" + currentBsCode();
				
				AccountInfo accountInfo = (AccountInfo)((AbstractTradeActivity)getContext()).getAccounts()
						.get(holderSpinner.getSelectedItemPosition());

				String market = accountInfo.market;

				String secuid = accountInfo.secuid;

				String payload = payloadBuilder
						.append(funcPrefix).append("&")
						.append(TradeConfig.commonParams+"&")
						.append("stkcode=" + stockCode + "&")
						.append("bsflag=" + bsFlag)
						.append("&price=" + priceText)
						.append("&secuid=" + secuid)
						.append("&market=" + market)
						.append("&creditid=" + "0")
						.append("&creditflag=" + "B")
						.toString();

				EnoRequest enoRequest = new EnoRequest((Activity)getContext(), session);

				enoRequest.setShowProgress(true);
				enoRequest.send(requestType, payload, this, (byte) 36,false);
			}
		}
	}

	/**
	 * Returns false if validation fails. Otherwise it builds the confirmation from the fields
	 * validateInput stored, shows it, and returns true. The order is not sent here; the dialog's
	 * confirm and cancel buttons are handled by separate listener classes bound to this page.
	 */
	@Override
	public final boolean checkInput()
	{
		boolean shown = false;

		if (validateInput())
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			LinearLayout tipLayout = (LinearLayout) inflate(getContext(),
					com.sytenia.stock.R.layout.ctrade_tipmessage, null);
			TextView ctradeBSView = (TextView) tipLayout
					.findViewById(com.sytenia.stock.R.id.ctrade_bsvalue);
			ctradeBSView.setTextColor(Color.RED);
			ctradeBSView.setText(new StringBuilder()
			.append("买券还券")
			.append("委托").toString());
			((TextView) tipLayout.findViewById(com.sytenia.stock.R.id.ctrade_holderidvalue)).setText(holderId);
			((TextView) tipLayout.findViewById(com.sytenia.stock.R.id.ctrade_codevalue)).setText(stockCode);
			((TextView) tipLayout.findViewById(com.sytenia.stock.R.id.ctrade_namevalue)).setText(stockName);
			((TextView) tipLayout.findViewById(com.sytenia.stock.R.id.ctrade_typevalue)).setText(entrustTypeName);
			((TextView) tipLayout.findViewById(com.sytenia.stock.R.id.ctrade_wtprice))
			.setText(new StringBuilder()
			.append("买券还券")
			.append("价格：")
			.toString());
			TextView ctradePriceView = (TextView) tipLayout.findViewById(com.sytenia.stock.R.id.ctrade_pricevalue);

			// Position 0 shows the typed price and every other position shows the market-order
			// text, matching validateInput's price check.
			if (entrustTypeSpinner.getSelectedItemPosition() == 0)
			{
				ctradePriceView.setText(entrustPrice + " 元");
			}
			else
			{
				ctradePriceView.setText("市价委托");
			}
			((TextView) tipLayout.findViewById(com.sytenia.stock.R.id.ctrade_wtvolumn))
			.setText( new StringBuilder()
			.append("买券还券")
			.append("数量：")
			.toString());
			TextView ctradeVolumnView = (TextView) tipLayout
					.findViewById(com.sytenia.stock.R.id.ctrade_volumnvalue);
			// Without a stored quote the volume line keeps the layout's default text, because the
			// unit comes from stockType.
			if (selectedQuote != null)
			{
				if (selectedQuote.stockType >= 104
						&& selectedQuote.stockType <= 107)
				{
					ctradeVolumnView.setText(entrustAmount + " 张");
				}
				else
				{
					ctradeVolumnView.setText(entrustAmount + " 股");
				}

			}

			alert.setTitle(new StringBuilder()
			.append("委托")
			.append("买券还券")
			.append("确认")
			.toString());
			alert.setView(tipLayout);
			alert.setPositiveButton("确认",
					new ConfirmDialogListener(this));
			alert.setNegativeButton("取消",
					new CancelDialogListener(this));
			alert.show();
			shown = true;
		}
		else
		{
			shown = false;
		}

		return shown;
	}

	/**
	 * Focuses the root, resets the whole form, then prefills from the page-data string read with
	 * getUrlParam. secuid is set to "" first, so without page data no sell account override
	 * applies.
	 */
	@Override
	protected final void onDataLoaded()
	{
		if (rootLayout != null)
		{
			rootLayout.requestFocus();
		}
		resetForm(false);
		String url = (String)getPageData();
		
		secuid = "";

		if (url != null)
		{

			secuid = getUrlParam(url, "secuid");
			market = getUrlParam(url, "market");
			pendingPrice = getUrlParam(url,
					"price");

			// The quote response fills the price only when the edit is empty, so a price set here
			// survives a later quote. pendingPrice is cleared once it is used.
			if (pendingPrice != null && entrustPriceEdit != null)
			{
				entrustPriceEdit.setText(pendingPrice);
				pendingPrice = null;
			}

			String stockCode = getUrlParam(url,
					"stkcode");
			if (stockCode != null && stockCodeEdit != null)
			{
				stockCodeEdit.setText(stockCode);
			}
		}
	}

	/**
	 * Views are matched by equals against the two buttons, and others are ignored. checkInput's
	 * return value is not used here.
	 */
	@Override
	public void onClick(View view)
	{
		if (view.equals(okButton))
		{
			checkInput();
		}
		else if (view.equals(resetButton))
		{
			// 重置按钮的处理过程
			resetForm(false);
		}
	}


}

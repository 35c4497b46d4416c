/*
 * Runs an order form that names a counterparty seat and a promise number: the user picks a holder
 * account and enters a six-digit code, price, quantity, seat and promise number, while a ten-level
 * order book is shown. Typing the sixth digit of the code sends a quote request (type 3), whose
 * reply fills the name, price, available funds, maximum quantity and book. On a buy, leaving the
 * price field sends a type 4 request for the maximum quantity. The OK button validates and opens a
 * confirmation dialog, and only that dialog's confirm button sends the order (type 0). All
 * requests go through load, chosen by the inherited requestType, and onResponse dispatches replies
 * on the same numbers. tradeType and prefilled are shared state that setPageData or reload set
 * before the form is built or refilled.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.data.entity.TradeData;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;
import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;

import java.util.List;
import java.util.Map;

public class CPageStockConfirmEntrust extends CBasePage implements View.OnClickListener{

	protected int initialStage = 1;

	protected int mode = 0;

	private LinearLayout rootView;

	private LinearLayout sellContainer = null;
	private LinearLayout buyContainer = null;
	// 66 = buy ('B'), 83 = sell ('S')
	byte tradeType = 66;
	private Spinner fundSpinner = null;
	EditText stockCodeEdit = null;
	private TextView stockNameView = null;
	private TextView priceLabel = null;
	EditText priceEdit = null;
	private LinearLayout totalFundRow = null;
	private TextView totalFundView = null;
	private TextView maxAmountLabel = null;
	private TextView maxAmountView = null;
	private TextView amountLabel = null;
	private EditText amountEdit = null;
	private LinearLayout seatArrangeRow = null;
	private EditText seatEdit = null;
	private EditText arrangeEdit = null;
	private Button okButton = null;
	private Button cancelButton = null;
	/**
	 * Each array is indexed 0 to 9. Slots 0 to 4 hold sell five down to sell one, and slots 5 to 9
	 * hold buy one to buy five, matching the rows initLayout builds and the order in which
	 * updateQuotes reads quote.prices and quote.volumes.
	 */
	TextView priceViews[] = null;
	TextView volumeViews[] = null;
	TextView levelLabels[] = null;
	protected TradeData tradeData = null;

	private int counter = 0;

	private byte status = 0;

	private String stockCode = null;
	private String stockName = null;
	private String priceText = null;
	private String quantityText = null;
	private String holderAccount = null;
	private String seatText = null;
	private String promiseNo = null;
	/**
	 * Set by the last quote reply that carried a quote; onPriceEdited, updateQuotes and the type 4
	 * reply all read it.
	 */
	StockQuote stockInfo = null;
	/**
	 * True while a price supplied through a Map should be kept. The next quote reply consumes it
	 * and resets it to false.
	 */
	private boolean prefilled;
	private QuoteBook quoteData = null;

	private int requestState;

	public CPageStockConfirmEntrust(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CPageStockConfirmEntrust(Context context) {
		super(context);
	}

	/**
	 * Builds one book row: a horizontal block with the level label and price, followed by a
	 * right-aligned volume cell. It stores the three views in the slot given by index.
	 */
	private void addLevelRow(int index, LinearLayout container, String level, String price, String volume){
		// A null container returns before anything is created or stored, so that slot stays null.
		if (container == null)
			return;
		// The arrays are created on the first call with ten slots, so index must be 0 to 9.
		if (priceViews == null) priceViews = new TextView[10];
		if (volumeViews == null) volumeViews = new TextView[10];
		if (levelLabels == null) levelLabels = new TextView[10];
		LinearLayout layout = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1.0F;
		layoutParams.leftMargin = 2;
		layoutParams.rightMargin = 2;
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		TextView levelView = new TextView(getContext());
		levelView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		levelView.setGravity(Gravity.LEFT);
		levelView.setText(level);
		levelView.setTextSize(labelFontSize);
		levelView.setTextColor(valueColor);
		levelLabels[index] = levelView;
		levelView.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		TextView priceView = new TextView(getContext());
		priceView
			.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		priceView.setGravity(Gravity.LEFT);
		priceView.setText(price);
		priceView.setTextSize(labelFontSize);
		priceView.setTextColor(AppConfig.flatColor);
		priceView.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		priceViews[index] = priceView;
		TextView volumeView = new TextView(getContext());
		android.widget.LinearLayout.LayoutParams volumeParams = new android.widget.LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		volumeParams.weight = 1.5F;
		volumeView.setLayoutParams(volumeParams);
		volumeView.setGravity(Gravity.RIGHT);
		volumeView.setText(volume);
		volumeView.setTextSize(labelFontSize);
		volumeView.setTextColor(valueColor);
		volumeViews[index] = volumeView;
		volumeView.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		LinearLayout levelPriceLayout = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams levelPriceParams = new android.widget.LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		levelPriceParams.weight = 1.0F;
		levelPriceLayout.setLayoutParams(levelPriceParams);
		levelPriceLayout.setOrientation(LinearLayout.HORIZONTAL);
		levelPriceLayout.addView(levelView);
		levelPriceLayout.addView(priceView);
		layout.addView(levelPriceLayout);
		layout.addView(volumeView);
		container.addView(layout);
	}

	/**
	 * Stores the book and fills all ten levels. Each price is coloured against
	 * stockInfo.preClose: above it gets the up colour, below it the down colour, equal the flat
	 * colour. For example, with preClose "10.00", a level at "10.05" is shown in upColor.
	 * stockInfo and every price string must parse, and both arrays need at least ten entries.
	 */
	private void updateQuotes(QuoteBook quote){
		// A null book leaves the previous prices and volumes on screen.
		if (quote == null) return;
		quoteData = quote;
		float pre = Float.parseFloat(stockInfo.preClose);
		for (int i=0;i<10;i++)
		{
			priceViews[i].setText(quote.prices[i]);
			priceViews[i].setTextColor(Float.parseFloat(quote.prices[i])>pre? AppState.riseColor:Float.parseFloat(quote.prices[i])<pre?AppState.fallColor:AppConfig.flatColor);
		}
		for (int i=0;i<10;i++)
		{
			volumeViews[i].setText(quote.volumes[i]);
		}
	}

	// Normalises an entered buy price and then requests the maximum buyable amount.
	private void onPriceEdited(){
		// Only 66 and 71 proceed; for other trade types the price text is left as typed.
		if (tradeType == 66 || tradeType == 71)
		{
			String input = priceEdit.getText().toString();
			// Until a quote reply has set stockInfo there are no price digits to format to, so
			// nothing happens.
			if (stockInfo != null)
			{
				String formatted = EntrustQuery.formatPrice(input, stockInfo.priceDigits);
				double price = 0.0;
				try
				{
					price = Double.parseDouble(formatted);
				}
				catch (Exception exception)
				{
					// an unparsable price is treated as 0
				}
				// A zero, negative or unparsable price leaves the field unchanged and sends no
				// request.
				if (price > 0.0)
				{
					priceEdit.setText(formatted);
					// load indexes getAccounts by spinner position, so the type 4 request is sent
					// only when a full code and at least one account exist.
					if (stockCodeEdit.getText().toString().length() == 6
							&& ((AbstractTradeActivity) getContext()).getAccounts().size() > 0)
					{
						requestType = 4;
						load();
					}
				}
			}
		}
	}

	/**
	 * Spinner positions map one-to-one onto getAccounts() entries, and validateInput and load
	 * pick the account by selected position. With no accounts, a single placeholder item is shown
	 * that matches no entry.
	 */
	private void initFundSpinner(){
		fundSpinner = (Spinner)rootView.findViewById(R.id.fundCodeSpinnerf);
		fundSpinner.setPrompt("股东代码:");
		// The list is read once here, so the items reflect the accounts at layout time.
		List listAccountInfo = ((AbstractTradeActivity) getContext()).getAccounts();
		String items[];
		if (listAccountInfo != null && listAccountInfo.size() > 0)
		{
			int count = listAccountInfo.size();
			items = new String[count];
			for (int j = 0; j < count; j++)
			{
				AccountInfo account = (AccountInfo)listAccountInfo.get(j);
				// Each item reads as marketName, a colon, then secuid.
				items[j] = (new StringBuilder()).append(account.marketName).append(":").append(account.secuid).toString();
			}
		} else
		{
			items = (new String[] {
				"没有股东账号"
			});
		}
		
		ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.spinner_item, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		fundSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// The listener does nothing; the selection is read by position whenever it is needed.
		fundSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView parent) {
			}
		});
	}

	/**
	 * Checks the account, code, price, quantity, seat and promise number in that order and stops
	 * at the first failure with an alert. It returns true only if every check passes. Along the
	 * way it copies holderAccount, stockCode, stockName, priceText, quantityText, seatText and
	 * promiseNo into fields that checkInput shows and that load reads.
	 */
	private boolean validateInput(){
		boolean result = false;
		if (((AbstractTradeActivity) getContext()).getAccounts().size() > 0){
			int index = fundSpinner.getSelectedItemPosition();
			// The selected spinner position is used directly as the index into the account list.
			holderAccount = ((AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(index)).secuid;
			stockCode = stockCodeEdit.getText().toString();
			stockName = stockNameView.getText().toString();
			if (stockCode.length() == 0)
			{
				showAlert("系统提示", "请输入证券代码！", "确定");
			} else if (stockCode.length() < 6)
			{
				showAlert("系统提示", "输入的证券代码有误！", "确定");
			} else
			{
				priceText = priceEdit.getText().toString();
				if (priceText.length() == 0)
				{
					// For types other than 83 and 66, an empty price shows no alert but still
					// fails.
					if (tradeType == 83)
						showAlert("系统提示", "请输入卖出价格！", "确定");
					else if (tradeType == 66)
						showAlert("系统提示", "请输入买入价格！", "确定");
				} else
				{
					try
					{
						// This only checks that the text parses as a number: "10.05" passes and
						// "10.0.5" fails. No range is checked.
						Double.parseDouble(priceText);
					}
					catch (Exception exception)
					{
						showAlert("系统提示", "输入的价格有误！", "确定");
						return false;
					}
					quantityText = amountEdit.getText().toString();
					if (quantityText.length() == 0)
					{
						if (tradeType == 83)
							showAlert("系统提示", "请输入卖出数量！", "确定");
						else if (tradeType == 66)
							showAlert("系统提示", "请输入买入数量！", "确定");
					} else
					{
						try
						{
							// The quantity must parse as an int: "100" passes, while "100.5" or
							// anything above 2147483647 fails.
							Integer.parseInt(quantityText);
						}
						catch (Exception e)
						{
							showAlert("系统提示", "输入的数量有误！", "确定");
							return false;
						}
						seatText = seatEdit.getText().toString();
						if (seatText.length() == 0)
						{
							showAlert("系统提示", "请输入对方席位！", "确定");
						} else
						{
							promiseNo = arrangeEdit.getText().toString();
							if (promiseNo.length() == 0)
							{
								showAlert("系统提示", "请输入预约号！", "确定");
							} else
							{
								result = true;
							}
						}
					}
				}
			}
		} else
		{
			showAlert("系统提示", "没有可用股东代码！", "确定");
		}
		return result;
	}

	/**
	 * Builds the form once from tradeType as it stands at this call. The price, maximum and amount
	 * labels, the OK button text and colour, and the fund row visibility are chosen here. A later
	 * change of tradeType by reload does not update them.
	 */
	@Override
	public final void initLayout(){
		super.initFullLayout();
		rootView = (LinearLayout)inflate(getContext(), R.layout.ctrade_stockintententrust, null);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		contentLayout.addView(rootView);
		sellContainer = (LinearLayout)rootView.findViewById(R.id.rightMidContent);
		buyContainer = (LinearLayout)rootView.findViewById(R.id.rightBotContent);
		// Sell rows fill the upper container from sell five down to sell one (indices 0 to 4), so
		// sell one sits just above the divider.
		addLevelRow(0, sellContainer, "卖五", "0.0", "0");
		addLevelRow(1, sellContainer, "卖四", "0.0", "0");
		addLevelRow(2, sellContainer, "卖三", "0.0", "0");
		addLevelRow(3, sellContainer, "卖二", "0.0", "0");
		addLevelRow(4, sellContainer, "卖一", "0.0", "0");
		LinearLayout divider = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(0xff800000);
		buyContainer.addView(divider);
		// Buy rows fill the lower container from buy one to buy five (indices 5 to 9), below a
		// one-pixel divider.
		addLevelRow(5, buyContainer, "买一", "0.0", "0");
		addLevelRow(6, buyContainer, "买二", "0.0", "0");
		addLevelRow(7, buyContainer, "买三", "0.0", "0");
		addLevelRow(8, buyContainer, "买四", "0.0", "0");
		addLevelRow(9, buyContainer, "买五", "0.0", "0");
		initFundSpinner();
		stockCodeEdit = (EditText)rootView.findViewById(R.id.stockCodeedit);
		InputFilter filters[] = new InputFilter[1];
		// With input capped at six characters, the watcher below fires a quote request exactly
		// when the sixth character arrives.
		filters[0] = new android.text.InputFilter.LengthFilter(6);
		stockCodeEdit.setFilters(filters);
		stockCodeEdit.addTextChangedListener(new android.text.TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				String code = s.toString();
				// Any change that brings the text to six characters sends a quote request,
				// including text set by reload. Unless a Map prefilled the price, the price is
				// cleared first so the previous code's price is not sent. priceEdit is assigned
				// further down, but the watcher only runs on later edits.
				if (code.length() == 6){
					if (!prefilled)
						priceEdit.setText("");
					requestType = 3;
					load();
				}
			}

		});
		stockNameView = (TextView)rootView.findViewById(R.id.stockNameValue);
		priceLabel = (TextView)rootView.findViewById(R.id.priceLabel);
		priceEdit = (EditText)rootView.findViewById(R.id.priceValue);
		// 72 is grouped with 83 for the sell wording; every other type gets the buy wording.
		if (tradeType == 83 || tradeType == 72)
			priceLabel.setText("卖出价格:");
		else
			priceLabel.setText("买入价格:");
		// Price formatting and the maximum-quantity query run only when focus leaves the field,
		// not on each keystroke.
		priceEdit.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
					onPriceEdited();
			}

		});
		totalFundView = (TextView)rootView.findViewById(R.id.totalFundValue);
		maxAmountLabel = (TextView)rootView.findViewById(R.id.maxAmountLabel);
		if (tradeType == 83 || tradeType == 72)
			maxAmountLabel.setText("最大可卖:");
		else
			maxAmountLabel.setText("最大可买:");
		maxAmountView = (TextView)rootView.findViewById(R.id.maxAmountValue);
		amountLabel = (TextView)rootView.findViewById(R.id.amountLabel);
		if (tradeType == 83 || tradeType == 72)
			amountLabel.setText("卖出数量:");
		else
			amountLabel.setText("买入数量:");
		amountEdit = (EditText)rootView.findViewById(R.id.amountValue);
		seatArrangeRow = (LinearLayout)rootView.findViewById(R.id.SeatArrangeRow);

		seatEdit = (EditText)rootView.findViewById(R.id.seatValue);
		arrangeEdit = (EditText)rootView.findViewById(R.id.arrangeValue);
		okButton = (Button)rootView.findViewById(R.id.button_ok);
		// Only 66 and 83 get their own text and background; other types keep the button as the
		// layout defines it.
		if (tradeType == 66)
		{
			okButton.setText("成交确认买入");
			okButton.setBackgroundResource(R.drawable.btn_red);
		} else
			if (tradeType == 83)
		{
			okButton.setText("成交确认卖出");
			okButton.setBackgroundResource(R.drawable.btn_green);
		}
		cancelButton = (Button)rootView.findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		totalFundRow = (LinearLayout)rootView.findViewById(R.id.totalfundRow);
		// The available-funds row shows for 66 and 71 and hides for 83 and 72; any other type
		// keeps the layout's visibility.
		if (tradeType == 66 || tradeType == 71)
			totalFundRow.setVisibility(View.VISIBLE);
		else
			if (tradeType == 83 || tradeType == 72)
			totalFundRow.setVisibility(View.GONE);
	}

	/**
	 * Replies are dispatched on the request numbers load uses. A flagged error or missing data
	 * skips parsing and shows the session's error message instead.
	 */
	@Override
	public final void onResponse(int reqType, byte[] responseData, boolean error)
	{
		if (!error && responseData != null)
		{
			switch (reqType)
			{
			default:
				break;
			case 3:
				EntrustQuery entrustquery = new EntrustQuery();
				// A failed quote parse shows the returned message and clears the whole form
				// through onShow.
				if (!entrustquery.parse(responseData))
				{
					showAlert("提示", entrustquery.message, "确定");
					onShow();
				} else
				{
					StockQuote stockquote = entrustquery.quote;
					if (stockquote != null){
						stockInfo = stockquote;
						// Selects the account whose secuid and market match the quote, falling
						// back to indexOfAccountType by market. If neither finds one, the spinner
						// keeps its selection.
						int index = ((AbstractTradeActivity) getContext()).indexOfAccount(stockInfo.secuid, stockInfo.market);
						if (index < 0)
							index = ((AbstractTradeActivity) getContext()).indexOfAccountType(stockInfo.market);
						if (index >= 0)
							fundSpinner.setSelection(index);
						stockNameView.setText(stockquote.name);
						// A prefilled price survives this one reply; prefilled is then reset so
						// the next code entered takes the quoted price.
						if (!prefilled)
							priceEdit.setText(stockquote.price);
						prefilled = false;
						maxAmountView.setText((new StringBuilder()).append(stockquote.maxQty).append(" 股").toString());
						totalFundView.setText(stockquote.availMoney);
					}
					QuoteBook quotebook = entrustquery.quoteBook;
					// The book is applied even when the reply carries no quote.
					updateQuotes(quotebook);
				}
				break;
			case 0:
				EntrustResult entrustResult = new EntrustResult();
				// Both outcomes clear the form with onShow, so after a successful order the form
				// starts empty and the alert shows the returned entrust number.
				if (!entrustResult.parse(responseData))
				{
					showAlert("提示", entrustResult.message, "确定");
					onShow();
				}
				else
				{
					showAlert("提示", (new StringBuilder()).append("委托已提交。委托序号为").append(entrustResult.entrustNo).toString(), "确定");
					onShow();
				}
				break;
			case 4:
				EnoPacket[] packets = EnoPacket.parse(responseData);
				if (packets.length > 0 && packets.length > 0 && packets[0] != null)
				{
					packets[0].moveFirst();
					String maxQty = packets[0].getString("maxstkqty");
					if (maxQty != null && maxQty.indexOf("o") >= 0)
						maxQty = "0";
					int i = -1;
					if (stockInfo != null)
						i = stockInfo.stockType;
					// Stock types 104 to 107 show the quantity in 张; other types, and the no-quote
					// case where i stays -1, show it in 股. For example, stockType 105 with
					// maxstkqty "300" shows "300 张".
					if (i >= 104 && i <= 107)
						maxAmountView.setText((new StringBuilder()).append(maxQty).append(" 张").toString());
					else
						maxAmountView.setText((new StringBuilder()).append(maxQty).append(" 股").toString());
				}
				break;
			}
		} else
		{
			showAlert("请求异常", session.getErrorMessage(), "确定");
		}
	}

	/**
	 * A Byte sets tradeType directly and clears prefilled. A Map marks the form as prefilled and
	 * maps its tradetype "B" to 66 and "S" to 83. Any other tradetype value or argument type
	 * leaves tradeType unchanged. Labels follow tradeType only if this runs before initLayout.
	 */
	@Override
	public final void setPageData(Object data){
		if (data instanceof Byte)
		{
			tradeType = ((Byte)data).byteValue();
			prefilled = false;
		} else if (data instanceof Map)
		{
			prefilled = true;
			String type = (String) ((Map)data).get("tradetype");
			if ("B".equals(type))
				tradeType = 66;
			else if ("S".equals(type))
				tradeType = 83;
		}
	}

	@Override
	public final void clearViews(){
		super.clearViews();
	}

	/**
	 * Clears the form with onShow first. For a Map it then sets the price before the code: setting
	 * a six-digit code fires the watcher, which sees prefilled, keeps the price, and lets load
	 * send it as the preset. Setting the code first would send an empty preset, because onShow has
	 * just cleared the price. Seat and promise number are filled after the request goes out; they
	 * are read only at submit.
	 */
	@Override
	protected final void reload(Object data){
		rootView.requestFocus();
		onShow();
		if (data instanceof Map)
		{
			prefilled = true;
			String code = (String) ((Map)data).get("stkcode");
			String orderprice = (String) ((Map)data).get("orderprice");
			((Map)data).get("orderqty");
			String arrange = (String) ((Map)data).get("promiseno");
			String seat = (String) ((Map)data).get("seat");
			String type = (String) ((Map)data).get("tradetype");
			if ("B".equals(type))
				tradeType = 66;
			else if ("S".equals(type))
				tradeType = 83;
			priceEdit.setText(orderprice);
			stockCodeEdit.setText(code);
			seatEdit.setText(seat);
			arrangeEdit.setText(arrange);
		}
	}

	/**
	 * Sends one of three requests chosen by requestType: 0 submits the order, 3 asks for the quote
	 * and book of the entered code, and 4 asks for the maximum quantity. Other values send
	 * nothing.
	 */
	@Override
	public final void load(){
		if (requestType == 0)
		{
			String stockCode = stockCodeEdit.getText().toString();
			// bsFlag is "1I" for 66 and "1J" for 83, and stays empty for other trade types.
			String bsFlag = "";
			if (tradeType == 66)
				bsFlag = "1I";
			else if (tradeType == 83)
				bsFlag = "1J";
			String volume = amountEdit.getText().toString();
			int index = fundSpinner.getSelectedItemPosition();
			// The spinner position indexes getAccounts directly, matching how initFundSpinner
			// built the items.
			AccountInfo account = (AccountInfo)((AbstractTradeActivity) getContext()).getAccounts().get(index);
			String market = account.market;
			String userNo = account.secuid;
			String price = priceEdit.getText().toString();
			String promise = arrangeEdit.getText().toString();
			String seat = seatEdit.getText().toString();
			// stockName here is the field copied by validateInput, so this branch relies on
			// checkInput having run first.
			String request = TradeConfig.buildEntrustRequest(bsFlag, volume, price, stockCode, market, userNo, stockName, promise, seat);
			EnoRequest enorequest = new EnoRequest((Activity) getContext(), session);
			enorequest.setShowProgress(true);
			enorequest.send(requestType, request, this, (byte)36, false);
		} else if (requestType == 3)
		{
			requestState = 0;
			String code = stockCodeEdit.getText().toString();
			String presetPrice = "";
			// Only a prefilled form sends its current price as a preset. Otherwise the preset is
			// empty and the reply's price fills the field.
			if (prefilled)
			{
				if (priceEdit.getText() == null)
					presetPrice = "";
				else
					presetPrice = priceEdit.getText().toString();
			}
			String request = null;
			if (tradeType == 66)
				request = TradeConfig.buildQuoteRequest(code, "1I", presetPrice);
			else if (tradeType == 83)
				request = TradeConfig.buildQuoteRequest(code, "1J", presetPrice);
			EnoRequest enorequest = new EnoRequest((Activity) getContext(), session);
			enorequest.setShowProgress(true);
			enorequest.send(requestType, request, this, (byte)36, false);

		}else if (requestType == 4){
			StringBuffer sb = new StringBuffer();
			String code = stockCodeEdit.getText().toString();
			String price = priceEdit.getText().toString();
			// bsflag defaults to "1I", so types other than 66 and 83 query with the buy flag.
			String bsflag = "1I";
			if (tradeType == 66)
				bsflag = "1I";
			else if (tradeType == 83)
				bsflag = "1J";
			int holderIndex = fundSpinner.getSelectedItemPosition();
			AccountInfo account = (AccountInfo)((AbstractTradeActivity) getContext()).getAccounts().get(holderIndex);
			String market = account.market;
			String userno = account.secuid;
			// Sub-function 181 is used for 66 and 71, and 182 for every other type.
			if (tradeType == 66 || tradeType == 71)
				sb.append("TC_MFUNCNO=500&TC_SFUNCNO=181&");
			else
				sb.append("TC_MFUNCNO=500&TC_SFUNCNO=182&");
			// For a buy of code 123456 at 10.05 this yields "TC_MFUNCNO=500&TC_SFUNCNO=181&", then
			// commonParams, then "&stkcode=123456&bsflag=1I&price=10.05&secuid=" plus the account
			// and "&market=" plus its market. Values are appended as raw text.
			String request = sb.append((new StringBuilder()).append(TradeConfig.commonParams).append("&").toString()).
					append((new StringBuilder()).append("stkcode=").append(code).append("&").toString()).
					append("bsflag=" + bsflag).
					append((new StringBuilder()).append("&price=").append(price).toString()).
					append((new StringBuilder()).append("&secuid=").append(userno).toString()).
					append((new StringBuilder()).append("&market=").append(market).toString()).toString();
			EnoRequest enorequest = new EnoRequest((Activity) getContext(), session);
			enorequest.setShowProgress(true);
			enorequest.send(requestType, request, this, (byte)36, false);
		}
	}

	@Override
	public final Object getPageData(){
		return tradeData;
	}

	/**
	 * Returns false when validation fails. Otherwise it opens a confirmation dialog and returns
	 * true at once, before the user answers, so true means the dialog is open, not that the order
	 * was sent.
	 */
	@Override
	public final boolean checkInput(){
		boolean result = true;

		if (!validateInput())
			return false;
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		LinearLayout layout = (LinearLayout)inflate(getContext(), R.layout.ctrade_tipmessage, null);
		String action = "";
		if (tradeType == 66)
			action = "成交确认买入";
		else if (tradeType == 83)
			action = "成交确认卖出";
		TextView actionView = (TextView)layout.findViewById(R.id.ctrade_bsvalue);
		actionView.setText(action);
		// The action text is red (0xFFFF0000) for 66 and 71 and green (0xFF00FF00) for 83 and 72.
		if (tradeType == 66 || tradeType == 71)
			actionView.setTextColor(-65536);
		else
		if (tradeType == 83 || tradeType == 72)
			actionView.setTextColor(0xff00ff00);
		((TextView)layout.findViewById(R.id.ctrade_holderidvalue)).setText(holderAccount);
		((TextView)layout.findViewById(R.id.ctrade_codevalue)).setText(stockCode);
		((TextView)layout.findViewById(R.id.ctrade_namevalue)).setText(stockName);
		TextView typeLabel = (TextView)layout.findViewById(R.id.ctrade_wttype);
		// The order-type row is hidden, while the seat and promise-number rows are shown with the
		// values validateInput copied.
		typeLabel.setVisibility(View.GONE);
		((TextView)layout.findViewById(R.id.ctrade_typevalue)).setVisibility(View.GONE);
		typeLabel.setVisibility(View.GONE);
		((TextView)layout.findViewById(R.id.ctrade_wtprice)).setText(action + "价格：");
		((TextView)layout.findViewById(R.id.ctrade_pricevalue)).setText(priceText);
		((TextView)layout.findViewById(R.id.ctrade_wtvolumn)).setText(action + "数量：");
		((TextView)layout.findViewById(R.id.ctrade_volumnvalue)).setText(quantityText);

		LinearLayout seatRow = (LinearLayout)layout.findViewById(R.id.ctrade_seatrow);
		seatRow.setVisibility(View.VISIBLE);
		((TextView)layout.findViewById(R.id.ctrade_seatvalue)).setText(seatText);
		LinearLayout arrangeRow = (LinearLayout)layout.findViewById(R.id.ctrade_arrangerow);
		arrangeRow.setVisibility(View.VISIBLE);
		((TextView)layout.findViewById(R.id.ctrade_arrangevalue)).setText(promiseNo);


		builder.setTitle("委托提示");
		builder.setView(layout);

		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only this confirm button sets requestType 0 and sends the order; the reply is
				// handled in onResponse case 0.
				requestType = 0;
				load();
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancelling closes the dialog and also clears the whole form.
				onShow();
			}
		});
		builder.show();
    	return result;
	}

	/**
	 * Hides the soft keyboard when the page is attached to a window. OK then runs checkInput and
	 * Cancel clears the form through onShow; clicks on other views do nothing further.
	 */
	@Override
	public void onClick(View v) {
        if (getWindowToken()!=null)
        {
        	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
        			Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
		if (v.equals(okButton))
			checkInput();
		else if (v.equals(cancelButton))
			onShow();
	}

	/**
	 * Resets every input and display to empty and the book to "0.0" and "0" in the neutral value
	 * colour. Emptying the code never reaches six characters, so the watcher sends no request. It
	 * relies on initLayout having created the views and all ten book slots.
	 */
	@Override
	public final void onShow(){
		stockCodeEdit.setText("");
		stockNameView.setText("");
		priceEdit.setText("");
		totalFundView.setText("");
		maxAmountView.setText("");
		amountEdit.setText("");
		seatEdit.setText("");
		arrangeEdit.setText("");
		for (int i=0;i<priceViews.length;i++)
		{
			priceViews[i].setText("0.0");
			priceViews[i].setTextColor(valueColor);
			volumeViews[i].setText("0");
		}
	}

}

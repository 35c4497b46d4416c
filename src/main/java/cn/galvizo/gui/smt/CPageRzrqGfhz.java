/*
 * Runs the credit share-transfer screen, where the user picks a direction, a credit holder account
 * and a normal holder account, then enters a six-character stock code and a quantity. initLayout
 * must run first, because it creates every view that the later methods use. load() builds one of
 * three requests from the requestType value: a quote query (3), a maximum-quantity query (4) or
 * the transfer order itself (0). onResponse sends each reply to the matching case, which updates
 * the fields, the quote rows and the spinner selections. checkInput validates the form and shows a
 * confirmation dialog, and clearForm resets the screen after a submission or a reset.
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
import cn.galvizo.yh.main.AbstractTradeActivity;
import cn.galvizo.yh.main.SmtActivity;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;

import java.util.List;

/**
 * 信用股份划转页面
 */
public class CPageRzrqGfhz extends CBasePage implements View.OnClickListener {
	
	private String firstParam;
	private String secondParam;
	private String thirdParam;
	protected int tradeMode = 1;
	protected int tradeSide = 0;
	
	private TextView nowPriceLabel = null;
	private TextView nowPriceValue = null;
	
	private TextView risePriceLabel = null;
	private TextView risePriceValue = null;
	private TextView upLimitLabel = null;
	private TextView upLimitValue = null;
	private TextView downLimitLabel = null;
	private TextView downLimitValue = null;
	
	private LinearLayout sellQuoteLayout = null;
	private LinearLayout buyQuoteLayout = null;
	
	/**
	 * Starts as 'B' and is replaced by the first character of the page data's bsflag parameter in
	 * initLayout and onDataLoaded. With 'S' and a preset secuid, the quote request carries that
	 * secuid and its reply selects that account.
	 */
	private byte bsFlag = 'B';
	
	private Spinner creditHolderSpinner = null;
	private Spinner normalHolderSpinner = null;
	private Spinner directionSpinner = null;
	EditText stockCodeEdit = null;
	private TextView stockNameView = null;
	TextView maxTradeView = null;
	private TextView maxTradeLabel = null;
	
	private TextView entrustAmountLabel = null;
	private EditText entrustAmountEdit = null;
	private TextView okButton = null;
	private TextView resetButton = null;
	
	// 买五-卖五的行情显示行
	private TextView[] quotePriceViews = null;
	private TextView[] quoteVolumeViews = null;
	private TextView[] quoteNameViews = null;
	
	protected AccountInfo creditAccount = null;
	
	private int pageState = 0;
	
	private byte marketFlag = 0;
	private String stockCode = null;
	private String stockName = null;
	private String entrustAmount = null;
	private String creditHolderId = null;
	/**
	 * Taken from the page data's secuid parameter. onDataLoaded first sets it to an empty string,
	 * so a page shown without data never keeps a stale preset.
	 */
	private String presetSecuid = null;
	private String presetMarket = null;
	
	private int selectedPosition = -1;
	
	private String extraParam = null;
	private String presetPrice = null;
	// 实时行情数据
	private StockQuote stockQuote = null;
	/**
	 * Holds the last book passed to showQuote.
	 */
	private QuoteBook quoteBook = null;
	
	private boolean normalHolderSelected = false;
	private boolean creditHolderSelected = false;
	
	private LinearLayout rootLayout = null;
	
	/**
	 * param must have at least three elements, or the array reads throw.
	 */
	public CPageRzrqGfhz(Context context, String[] param) {
		super(context);
		bsFlag = 'B';
		firstParam = param[0];
		secondParam = param[1];
		thirdParam = param[2];
	}
	
	/**
	 * Each call allocates any missing array at length 10, so index must be 0-9. It inflates one
	 * row, labels it, stores its price and volume views at index, and appends the row to parent.
	 * The call order in initLayout therefore fixes which row each index names.
	 */
	private void addQuoteRow(int index, LinearLayout parent, String name) {
		// 判断是否初始化过数组
		if (quotePriceViews == null) {
			quotePriceViews = new TextView[10];
		}
		if (quoteVolumeViews == null) {
			quoteVolumeViews = new TextView[10];
		}
		if (quoteNameViews == null) {
			quoteNameViews = new TextView[10];
		}
		
		LinearLayout child = (LinearLayout) inflate(getContext(), R.layout.quote10row, null);
		child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		
		TextView tv_name = (TextView) child.findViewById(R.id.name);
		tv_name.setText(name);
		quoteNameViews[index] = tv_name;
		
		TextView tv_price = (TextView) child.findViewById(R.id.price);
		quotePriceViews[index] = tv_price;
		
		TextView tv_volume = (TextView) child.findViewById(R.id.volume);
		quoteVolumeViews[index] = tv_volume;
		
		parent.addView(child);
	}
	
	/**
	 * Requires stockQuote to hold the current quote, because every price is coloured against its
	 * preClose. Each of the ten prices must parse as a float. For example, with preClose "10.00",
	 * a price of "10.05" gets the rise colour, "9.98" the fall colour and "10.00" the flat colour.
	 * A null book returns at once and leaves the old rows showing.
	 */
	private void showQuote(QuoteBook qb) {
		if (qb != null) {
			quoteBook = qb;
			// 显示买卖盘的行情
			float zc = Float.parseFloat(stockQuote.preClose);
			
			for (int i = 0; i < 10; i++) {
				quotePriceViews[i].setText(qb.prices[i]);
				float v = Float.parseFloat(qb.prices[i]);
				quotePriceViews[i].setTextColor(v > zc ? AppState.riseColor : (v < zc ? AppState.fallColor : AppConfig.flatColor));
			}
			
			for (int i = 0; i < 10; i++) {
				quoteVolumeViews[i].setText(qb.volumes[i]);
			}
		}
	}
	
	/**
	 * super.onShow() runs before the fields are reset. formOnly=true keeps the typed code, which
	 * onResponse uses after a failed quote query so the user can correct it. The direction and
	 * both holder spinners go back to position 0, which is "into the credit account".
	 */
	private void clearForm(boolean formOnly) {
		// form only indicates "remain stock code"
		super.onShow();
		
		directionSpinner.setSelection(0);
		normalHolderSpinner.setSelection(0);
		
		if (!formOnly) {
			stockCodeEdit.setText("");
		}
		stockNameView.setText("");
		maxTradeView.setText("");
		entrustAmountEdit.setText("");
		
		// The loop runs over ten rows, so initLayout must already have built them.
		for (int i = 0; i < quotePriceViews.length; i++) {
			quotePriceViews[i].setText("0.0");
			quotePriceViews[i].setTextColor(valueColor);
			quoteVolumeViews[i].setText("0");
		}
		nowPriceValue.setText("0.0");
		nowPriceValue.setTextColor(valueColor);
		upLimitValue.setText("0.0");
		upLimitValue.setTextColor(valueColor);
		downLimitValue.setText("0.0");
		downLimitValue.setTextColor(valueColor);
		risePriceValue.setText("0.0");
		
		creditHolderSpinner.setSelection(0);
		
		// With no quote, load() sends an empty price, a max-quantity reply shows "股", and
		// checkInput leaves the quantity text unset.
		stockQuote = null;
	}
	
	/**
	 * Entries follow the order of getAccounts(), so a spinner position is also an index into that
	 * list. An empty list gives one placeholder entry that maps to no account.
	 */
	private void loadCreditHolderSpinner() {
		String[] s;
		// getContext() must be an AbstractTradeActivity, or the cast throws.
		if (((AbstractTradeActivity) getContext()).getAccounts().size() > 0) {
			int len = ((AbstractTradeActivity) getContext()).getAccounts().size();
			s = new String[len];
			
			for (int i = 0; i < len; i++) {
				AccountInfo account = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(i);
				s[i] = account.marketName + ":" + account.secuid;
			}
		} else {
			s = new String[] { "没有股东账号" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, s);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		creditHolderSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Works the same way as the credit spinner but reads the static SmtActivity.getNormalHolders()
	 * list. Its positions index that list, and the single "没有股东账号" entry on an empty list maps to
	 * no holder.
	 */
	private void loadNormalHolderSpinner() {
		normalHolderSpinner.setPrompt("选择普通股东账户");
		String[] s;
		if (SmtActivity.getNormalHolders().size() > 0) {
			int len = SmtActivity.getNormalHolders().size();
			s = new String[len];
			
			for (int i = 0; i < len; i++) {
				AccountInfo account = (AccountInfo) SmtActivity.getNormalHolders().get(i);
				s[i] = account.marketName + ":" + account.secuid;
			}
		} else {
			s = new String[] { "没有股东账号" };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, s);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		normalHolderSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Checks the rules in order and stops at the first failure after showing one alert: the
	 * account list is non-empty, the code is non-empty and at least six characters, the amount is
	 * non-empty, and the amount parses as an int. Along the way it stores creditHolderId,
	 * stockCode, stockName and entrustAmount, which checkInput then shows in the dialog.
	 */
	private boolean validateInput() {
		if (((AbstractTradeActivity) getContext()).getAccounts().size() > 0) {
			int idx = creditHolderSpinner.getSelectedItemPosition();
			// The spinner was filled from this same list, so the selected position doubles as the
			// list index.
			AccountInfo holder = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(idx);
			this.creditHolderId = holder.secuid;
			
			this.stockCode = stockCodeEdit.getText().toString();
			this.stockName = stockNameView.getText().toString(); // 股票名称
			if (this.stockCode.length() == 0) {
				showAlert("系统提示", "请输入证券代码！", "确定");
				return false;
			} else if (this.stockCode.length() < 6) {
				showAlert("系统提示", "输入的证券代码有误！", "确定");
				return false;
			}
			int ss = creditHolderSpinner.getSelectedItemPosition();
			((AbstractTradeActivity) getContext()).getAccounts().get(ss);
			this.entrustAmount = entrustAmountEdit.getText().toString();
			
			// Only Integer.parseInt is applied, so "12.5" and "99999999999" are rejected while "0"
			// is accepted.
			if (this.entrustAmount.length() == 0) {
				// 0x53 is 'S' and 0x42 is 'B' in ASCII. Any other flag returns false without an
				// alert.
				if (this.bsFlag == 0x53) {
					showAlert("系统提示", "请输入卖出数量！", "确定");
				} else if (this.bsFlag == 0x42) {
					showAlert("系统提示", "请输入买入数量！", "确定");
				}
				return false;
			} else {
				try {
					Integer.parseInt(this.entrustAmount);
				} catch (Exception e) {
					showAlert("系统提示", "输入的数量有误！", "确定");
					return false;
				}
			}
			return true;
		} else {
			showAlert("系统提示", "没有可用股东代码！", "确定");
			return false;
		}
	}
	
	/**
	 * Builds the whole page inside contentLayout. It creates the quote rows, fills the three
	 * spinners and attaches the listener objects to the direction spinner, the code field and both
	 * buttons. Every other method reads the views assigned here.
	 */
	@Override
	public final void initLayout() {
		super.initFullLayout();
		
		String data = (String) getPageData();
		
		if (data != null) {
			// Only the first character is kept: a bsflag of "S" gives 'S'.
			this.bsFlag = (byte) getUrlParam(data, "bsflag").charAt(0);
		}
		
		LinearLayout body = (LinearLayout) inflate(getContext(), R.layout.ctrade_rzrq_gfhz, null);
		
		rootLayout = body;
		
		body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.contentLayout.addView(body);
		
		this.sellQuoteLayout = (LinearLayout) body.findViewById(R.id.llRightMidContent);
		this.buyQuoteLayout = (LinearLayout) body.findViewById(R.id.llRightBotContent);
		
		this.nowPriceLabel = (TextView) body.findViewById(R.id.nowPriceLabel);
		this.nowPriceValue = (TextView) body.findViewById(R.id.nowPriceValue);
		
		this.risePriceLabel = (TextView) body.findViewById(R.id.risePriceLabel);
		this.risePriceValue = (TextView) body.findViewById(R.id.risePriceValue);
		
		this.upLimitLabel = (TextView) body.findViewById(R.id.upPriceLimitLabel);
		this.upLimitValue = (TextView) body.findViewById(R.id.upPriceLimitValue);
		
		this.downLimitLabel = (TextView) body.findViewById(R.id.downPriceLimitLabel);
		this.downLimitValue = (TextView) body.findViewById(R.id.downPriceLimitValue);
		
		// Rows are added top-down within each layout, so the index order here is the order
		// showQuote expects in qb.prices and qb.volumes.
		addQuoteRow(0, sellQuoteLayout, "卖五 ");
		addQuoteRow(1, sellQuoteLayout, "卖四 ");
		addQuoteRow(2, sellQuoteLayout, "卖三 ");
		addQuoteRow(3, sellQuoteLayout, "卖二 ");
		addQuoteRow(4, sellQuoteLayout, "卖一 ");
		
		addQuoteRow(5, buyQuoteLayout, "买一 ");
		addQuoteRow(6, buyQuoteLayout, "买二 ");
		addQuoteRow(7, buyQuoteLayout, "买三 ");
		addQuoteRow(8, buyQuoteLayout, "买四 ");
		addQuoteRow(9, buyQuoteLayout, "买五 ");
		
		// 信用划拨方向
		directionSpinner = (Spinner) body.findViewById(R.id.rzrqHzfxSpinner);
		directionSpinner.setPrompt("选择划转方向");
		// Position 0 means into the credit account and 1 means out of it. load() and
		// checkInput() map these same positions to "0s"/"0t" and flag "0"/"1", so changing the
		// order breaks both.
		String[] classes = { "划入信用账户", "划出信用账户" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, classes);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		directionSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		directionSpinner.setOnItemSelectedListener(new GfhzDirectionListener(this));
		
		creditHolderSpinner = (Spinner) body.findViewById(R.id.stockHolderSpinner);
		creditHolderSpinner.setPrompt("选择信用股东账户");
		loadCreditHolderSpinner();
		
		normalHolderSpinner = (Spinner) body.findViewById(R.id.stockNormalHolderSpinner);
		loadNormalHolderSpinner();
		
		stockCodeEdit = (EditText) body.findViewById(R.id.stockCodeEdit);
		// The length filter caps the code at six characters, so the "< 6" check in validateInput
		// and the "!= 6" check in load() both amount to "exactly six".
		stockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		stockCodeEdit.addTextChangedListener(new GfhzCodeWatcher(this));
		stockCodeEdit.setOnFocusChangeListener(new GfhzCodeFocusListener(this));
		
		stockNameView = (TextView) body.findViewById(R.id.stockNameValue);
		maxTradeView = (TextView) body.findViewById(R.id.maxTradeValue);
		maxTradeLabel = (TextView) body.findViewById(R.id.tvMaxTrade);
		entrustAmountLabel = (TextView) body.findViewById(R.id.entrustAmountLabel);
		entrustAmountEdit = (EditText) body.findViewById(R.id.entrustAmountEdit);
		
		okButton = (Button) body.findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		resetButton = (Button) body.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
	}
	
	/**
	 * The reply cases use the same three values (0, 3 and 4) that load() passes as the first
	 * argument to send. A reply with any other id is ignored.
	 */
	@Override
	public final void onResponse(int reqid, byte[] obj, boolean failed) {
		// A failed reply or a missing body counts as a failure. The session's last error is shown
		// and nothing else is updated.
		if (failed || obj == null) {
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		
		switch (reqid) {
			case 0:// 委托请求
			{
				// A parsed order result shows the returned order number and clears the whole form,
				// including the code. Otherwise the server message is shown and the form is kept.
				EntrustResult result = new EntrustResult();
				if (result.parse(obj)) {
					showAlert("提示", "委托已提交。委托序号为" + result.entrustNo, "确定");
					this.clearForm(false);
				} else {
					// failed
					showAlert("提示", result.message, "确定");
				}
			}
				break;
			case 3:
				// A successful query clears the typed quantity, adopts the returned quote and
				// selects the matching accounts before it fills the price fields.
				EntrustQuery query = new EntrustQuery();
				if (query.parse(obj)) {
					
					entrustAmountEdit.setText("");
					
					// 3.0 更新界面
					StockQuote matchQuote = query.quote;
					if (matchQuote != null) {
						stockQuote = matchQuote;
						int pos = -1;
						
						// The credit account is chosen in this order. For a sell with a preset
						// secuid, it is that account, or position 0 if the account is not found.
						// Otherwise it is the account matching the quote's secuid and market, then
						// the first account of the quote's market type. If it is still negative,
						// the spinner is left as it was.
						if (bsFlag == 'S' && presetSecuid != null && !presetSecuid.equals("")) {
							pos = ((AbstractTradeActivity) getContext()).indexOfAccount(presetSecuid, presetMarket);
							if (pos < 0) {
								pos = 0;
							}
						} else {
							pos = ((AbstractTradeActivity) getContext()).indexOfAccount(stockQuote.secuid, stockQuote.market);
							if (pos < 0) {
								pos = ((AbstractTradeActivity) getContext()).indexOfAccountType(stockQuote.market);
							}
						}
						
						// Selects the first normal holder whose market equals the quote's market.
						// If none matches, that spinner keeps its current position.
						int index = -1;
						List<AccountInfo> holders = SmtActivity.getNormalHolders();
						String targetMarket = stockQuote.market;
						for (int i = 0; i < holders.size(); i++) {
							AccountInfo holder = holders.get(i);
							if (targetMarket.equals(holder.market)) {
								index = i;
								break;
							}
						}
						
						// 根据市场返回对应市场的普通股东账号，并设置选中Spinner
						if (index >= 0) {
							normalHolderSpinner.setSelection(index);
						}
						
						normalHolderSelected = true;
						if (pos >= 0) {
							creditHolderSpinner.setSelection(pos);
						}
						creditHolderSelected = true;
						
						// 3.1 更新资金股份控件
						this.stockNameView.setText(matchQuote.name);
						this.nowPriceValue.setText(matchQuote.price);
						this.risePriceValue.setText(matchQuote.rise);
						if (matchQuote.trend > 0) {
							this.nowPriceValue.setTextColor(AppState.riseColor);
							this.risePriceValue.setTextColor(AppState.riseColor);
						} else if (matchQuote.trend < 0) {
							this.nowPriceValue.setTextColor(AppState.fallColor);
							this.risePriceValue.setTextColor(AppState.fallColor);
						} else {
							this.nowPriceValue.setTextColor(AppConfig.flatColor);
							this.risePriceValue.setTextColor(AppConfig.flatColor);
						}
						
						// 3.1 更新行情
						this.nowPriceLabel.setText(matchQuote.nowPriceTitle);
						this.risePriceLabel.setText(matchQuote.riseTitle);
						this.upLimitLabel.setText(matchQuote.upLimitTitle);
						this.downLimitLabel.setText(matchQuote.downLimitTitle);
						
						this.upLimitValue.setText(matchQuote.upLimit);
						this.upLimitValue.setTextColor(AppState.riseColor);
						this.downLimitValue.setText(matchQuote.downLimit);
						this.downLimitValue.setTextColor(AppState.fallColor);
						
						// A stockType from 104 to 107 inclusive is counted in "张", and any other
						// value in "股". For example, 105 gives "张" and 103 gives "股". The same
						// rule applies to the max-quantity reply and to the confirmation dialog.
						if (matchQuote.stockType < 104 || matchQuote.stockType > 107) {
							this.maxTradeView.setText(matchQuote.maxQty + " 股");
						} else {
							this.maxTradeView.setText(matchQuote.maxQty + " 张");
						}
					}
					showQuote(query.quoteBook);
				} else {
					// A reply that cannot be parsed resets the fields but keeps the typed code.
					clearForm(true);
				}
				
				break;
			case 4:
				// Reads maxstkqty from the first record of the first packet. An empty packet array
				// or an empty record set leaves the shown maximum unchanged.
				EnoPacket[] ps = EnoPacket.parse(obj);
				if (ps.length > 0 && ps[0] != null) {
					ps[0].moveFirst();
					if (!ps[0].isEof()) {
						String quantity = ps[0].getString("maxstkqty");
						// With no quote loaded, -1 falls outside 104-107, so the unit is "股".
						int stkType = (stockQuote == null ? -1 : stockQuote.stockType);
						if (stkType < 104 || stkType > 107) {
							this.maxTradeView.setText(quantity + " 股");
						} else {
							this.maxTradeView.setText(quantity + " 张");
						}
					}
				}
				break;
		}
	}
	
	@Override
	public final void clearViews() {
		super.clearViews();
	}
	
	/**
	 * Branches on the inherited requestType value: 0 submits the transfer, 3 queries the quote and
	 * 4 queries the maximum quantity. Any other value sends nothing.
	 */
	@Override
	public final void load() {
		if (this.requestType == 0) {
			String code = stockCodeEdit.getText().toString();
			String cl = "";
			String creditflag = "";
			// Position 0 gives bsflag "0s" with creditflag "0", and position 1 gives "0t" with
			// "1". Any other position, such as -1 when nothing is selected, leaves both empty in
			// the request.
			if (this.directionSpinner.getSelectedItemPosition() == 0) {
				cl = "0s"; // 信用划入
				creditflag = "0";
			} else if (this.directionSpinner.getSelectedItemPosition() == 1) {
				cl = "0t"; // 信用划出
				creditflag = "1";
			}
			
			String amount = entrustAmountEdit.getText().toString();
			// The account comes from the credit spinner's position in getAccounts(), so that list
			// must be non-empty here.
			AccountInfo holder = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(
					creditHolderSpinner.getSelectedItemPosition());
			String market = holder.market;
			String secuid = holder.secuid;
			
			// The price is an empty string when no quote is loaded. Otherwise it is
			// EntrustQuery.formatPrice applied to an empty string with the quote's priceDigits.
			String price = this.stockQuote == null ? "" : EntrustQuery.formatPrice("", stockQuote.priceDigits);
			
			this.directionSpinner.getSelectedItemPosition();
			
			// 订单时间
			String ordertime = AppConfig.getOrderTime();
			
			String creditid = "0";
			
			String data = "TC_MFUNCNO=500&TC_SFUNCNO=6" + "&"+ TradeConfig.commonParams + "&" + "bsflag=" + cl + "&" + "qty="
					+ amount + "&" + "stkcode=" + code + "&" + "price=" + price + "&" + "market=" + market + "&"
					+ "secuid=" + secuid + "&" + "ordertime=" + ordertime + "&" + "creditid=" + creditid + "&" + "creditflag=" + creditflag;
			
			EnoRequest request = new EnoRequest((Activity) getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, data, this, (byte) 36, true);
		} else if (this.requestType == 3) {
			String code = stockCodeEdit.getText().toString();
			
			String cl = "";
			String bs = "";
			if (this.directionSpinner.getSelectedItemPosition() == 0) {
				cl = "0s";
				bs = "0";
			} else if (this.directionSpinner.getSelectedItemPosition() == 1) {
				cl = "0t";
				bs = "1";
			}
			
			// Unlike the other two requests, the quote query sends no market. It sends a secuid
			// only in the preset-sell case below, because the reply is what decides the accounts.
			String data = "TC_MFUNCNO=500&TC_SFUNCNO=4" + "&"+ TradeConfig.commonParams + "&" + "stkcode=" + code + "&" + "bsflag=" + cl + "&"
					+ "price=" + "" + "&" + "creditid=" + "0" + "&" + "creditflag=" + bs;
			
			// 是卖出&&存在for-sale-sec-id，则把id填入包中
			if (bsFlag == 'S' && presetSecuid != null && !presetSecuid.equals("")) {
				data += "&secuid=" + presetSecuid;
			}
			
			EnoRequest request = new EnoRequest((Activity) getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, data, this, (byte) 36, true);
		} else if (this.requestType == 4) {
			// Returns without a request unless the code has exactly six characters, so a partly
			// typed code never triggers a max-quantity query.
			StringBuffer sb = new StringBuffer();
			String code = stockCodeEdit.getText().toString();
			if (code.length() != 6) {
				return;
			}
			
			String cl = "";
			String bs = "";
			if (this.directionSpinner.getSelectedItemPosition() == 0) {
				cl = "0s"; // 信用划入
				bs = "0";
			} else if (this.directionSpinner.getSelectedItemPosition() == 1) {
				cl = "0t"; // 信用划出
				bs = "1";
			}
			
			// As in the order request, the credit spinner position must index a non-empty
			// getAccounts() list.
			AccountInfo holder = (AccountInfo) ((AbstractTradeActivity) getContext()).getAccounts().get(
					creditHolderSpinner.getSelectedItemPosition());
			String market = holder.market;
			String secuid = holder.secuid;
			
			String data = sb.append("TC_MFUNCNO=500&TC_SFUNCNO=181&").append(TradeConfig.commonParams)
					.append("&").append("stkcode=" + code).append("&").append("bsflag=" + cl).append("&")
					.append("price=" + "").append("&").append("secuid=" + secuid).append("&")
					.append("market=" + market)
					
					.append("&").append("creditid=" + "0").append("&").append("creditflag=" + bs).toString();
			
			EnoRequest request = new EnoRequest((Activity) getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, data, this, (byte) 36, false);
		}
	}
	
	/**
	 * Runs validateInput, then fills the confirmation layout with the direction, both holder
	 * secuids, code, name and quantity, and shows the dialog. The outcome is handled by
	 * GfhzConfirmListener or GfhzCancelListener. A true result only means the dialog was shown.
	 */
	@Override
	public final boolean checkInput() {
		boolean shown = false;

		if (!validateInput()) {
			return false;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		LinearLayout ll = (LinearLayout) inflate(getContext(), R.layout.ctrade_rzrq_gfhz_message, null);
		
		// init components
		TextView tv = (TextView) ll.findViewById(R.id.ctrade_bsvalue);
		tv.setTextColor(Color.GREEN);
		tv.setText("股份划转" + "委托");
		tv = (TextView) ll.findViewById(R.id.ctrade_hzfxvalue);
		// The direction text follows the same position rule as load(), so the dialog states what
		// the request will send.
		if (this.directionSpinner.getSelectedItemPosition() == 0) {
			tv.setText("划入信用账户");
		} else if (this.directionSpinner.getSelectedItemPosition() == 1) {
			tv.setText("划出信用账户");
		}
		tv = (TextView) ll.findViewById(R.id.ctrade_holderidvalue);
		tv.setText(creditHolderId);
		int normalPos = normalHolderSpinner.getSelectedItemPosition();
		// This guard covers the placeholder entry. For example, with an empty normal-holder list
		// the spinner shows one entry at position 0, and 0 >= 0 triggers the alert. It also covers
		// -1 when nothing is selected.
		if (normalPos < 0 || normalPos >= SmtActivity.getNormalHolders().size()) {
			showAlert("系统提示", "没有可用普通股东账号！", "确定");
			return false;
		}
		String ss = ((AccountInfo) SmtActivity.getNormalHolders().get(normalPos)).secuid;
		tv = (TextView) ll.findViewById(R.id.ctrade_normalholderidvalue);
		tv.setText(ss);
		tv = (TextView) ll.findViewById(R.id.ctrade_codevalue);
		tv.setText(stockCode);
		tv = (TextView) ll.findViewById(R.id.ctrade_namevalue);
		tv.setText(stockName);
		
		tv = (TextView) ll.findViewById(R.id.ctrade_wtvolumn);
		tv.setText("股份划转" + "数量：");
		tv = (TextView) ll.findViewById(R.id.ctrade_volumnvalue);
		// With no quote loaded, the quantity field keeps whatever the layout gives it.
		if (this.stockQuote != null) {
			if (this.stockQuote.stockType < 104 || this.stockQuote.stockType > 107) {
				tv.setText(this.entrustAmount + " 股");
			} else {
				tv.setText(this.entrustAmount + " 张");
			}
		}
		
		builder.setTitle("委托" + "股份划转" + "确认");
		builder.setView(ll);
		
		builder.setPositiveButton("确认", new GfhzConfirmListener(this));
		builder.setNegativeButton("取消", new GfhzCancelListener(this));
		
		// show dialog
		builder.show();

		shown = true;

		return shown;
	}
	
	/**
	 * Moves focus to the root layout, clears the whole form, then applies the page data's secuid,
	 * market, bsflag, price and stkcode. The clearing comes first so that the preset code written
	 * into the code field is not erased.
	 */
	@Override
	protected final void onDataLoaded() {
		if (this.rootLayout != null) {
			this.rootLayout.requestFocus();
		}
		
		this.clearForm(false);
		
		String data = (String) getPageData();
		presetSecuid = "";
		if (data != null) {
			presetSecuid = getUrlParam(data, "secuid");
			presetMarket = getUrlParam(data, "market");
			bsFlag = (byte) getUrlParam(data, "bsflag").charAt(0);
			presetPrice = getUrlParam(data, "price");
			String cs = getUrlParam(data, "stkcode");
			// getUrlParam may return null for stkcode, and stockCodeEdit is null before
			// initLayout. Both cases skip setting the text.
			if (cs != null && stockCodeEdit != null) {
				stockCodeEdit.setText(cs);
			}
		}
	}
	
	/**
	 * OK only starts validation and the dialog, and Reset clears the whole form, including the
	 * code.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(okButton)) {
			this.checkInput();
		} else if (v.equals(resetButton)) {
			this.clearForm(false);
		}
	}
}

/*
 * A trading form where the user picks a holder account, types a six-character code and a quantity,
 * and sends an order. Typing or leaving a full code sends a type 3 quote query, and picking a
 * holder sends a type 4 max-quantity query. OK validates the input and opens a confirmation dialog
 * whose confirm button sends the type 0 order. The inherited requestType field is set before each
 * load call, which builds the payload for that type; the same number comes back as requestId in
 * onResponse, which fills the quote labels, the ten quote rows, the maximum quantity and the
 * holdable amount.
 */
package cn.galvizo.gui.smt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.AppState;
import com.sytenia.stock.R;

/**
 * Implements OnClickListener so that okButton and resetButton share one onClick handler.
 */
public class CPageRzrqXqhq extends CBasePage implements View.OnClickListener{
	protected int pendingMode = 1;
	protected int pendingResult = 0;
	private TextView nowPriceLabel = null;
	private TextView nowPriceView = null;
	private TextView riseLabel = null;
	private TextView riseView = null;
	private TextView upLimitLabel = null;
	private TextView upLimitView = null;
	private TextView downLimitLabel = null;
	private TextView downLimitView = null;
	private LinearLayout midContent = null;
	private LinearLayout botContent = null;

	/**
	 * Starts as 'B' and is replaced by the first character of the page data's bsflag in initLayout
	 * and onDataLoaded. It selects the empty-quantity alert in validateOrder, and the value 83
	 * ('S') makes onResponse pick the holder from secuId.
	 */
	byte bsFlag='B';

	private Spinner holderSpinner = null;
	EditText stockCodeEdit = null;

	private TextView stockNameView = null;
	TextView maxTradeView = null;
	private TextView maxTradeLabel = null;
	private TextView amountLabel = null;
	private EditText amountEdit = null;
	private TextView holdableView;

	private TextView okButton = null;
	private TextView resetButton = null;

	/**
	 * Ten slots each: indexes 0 to 4 are the rows in midContent and 5 to 9 the rows in botContent,
	 * so row i shows quote.prices[i] and quote.volumes[i].
	 */
	private TextView[] sellPriceViews = null;
	private TextView[] sellVolumeViews = null;
	private TextView[] sellNameViews = null;

	protected TradeSession tradeHelper = null;

	private int unusedCounter = 0;

	private byte unusedFlag = 0;
	private String stockCode = null;
	private String stockName = null;
	private String orderVolume = null;
	private String holderId = null;
	private String secuId = null;
	private String market = null;
	private int selectedIndex=-1;
	private String unusedText=null;
	private String priceText=null;
	/**
	 * Latest quote from a type 3 response; it is null before the first quote and after resetForm.
	 * showQuote reads preClose, load reads priceDigits, and checkInput and the type 4 case read
	 * stockType.
	 */
	StockQuote stockInfo=null;
	private QuoteBook quoteData=null;

	boolean suppressSelectEvent=false;
	private boolean selectionApplied=false;

	private LinearLayout rootLayout = null;

	private String extraArg0;
	private String extraArg1;
	private String extraArg2;

	/**
	 * params must hold at least three elements, or the index reads throw; extraArg1 later heads
	 * the type 4 payload.
	 */
	public CPageRzrqXqhq(Context context, String[] params) {
		super(context);
		bsFlag='B';
		extraArg0 = params[0];
		extraArg1 = params[1];
		extraArg2 = params[2];
	}

	/**
	 * Allocates the three 10-slot arrays on the first call, then inflates one row and stores its
	 * name, price and volume views at index i, so i must be 0 to 9. Weight 1.0f makes the rows
	 * share the parent's space evenly.
	 */
	private void addQuoteRow(int i, LinearLayout parent, String strLabel)
	{
		if (sellPriceViews == null) {
			sellPriceViews = new TextView[10];
		}
		if (sellVolumeViews == null) {
			sellVolumeViews = new TextView[10];
		}
		if (sellNameViews == null) {
			sellNameViews = new TextView[10];
		}
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.quote10row, null);

		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f ));

		TextView label = (TextView)ll.findViewById(R.id.name);
		label.setText(strLabel);
		sellNameViews[i] = label;

		label = (TextView)ll.findViewById(R.id.price);

		sellPriceViews[i] = label;

		label = (TextView)ll.findViewById(R.id.volume);

		sellVolumeViews[i] = label;

		parent.addView(ll);
	}

	/**
	 * A null quote returns early and leaves quoteData unchanged. quote.prices and quote.volumes
	 * need at least ten entries, and every price must parse as a float, or parseFloat throws
	 * NumberFormatException.
	 */
	private void showQuote(QuoteBook quote)
	{
		if(quote==null){
			return;
		}
		quoteData=quote;
		// The reference price is the previous close from stockInfo, so stockInfo must be set
		// before this runs.
		float currentPrice=Float.parseFloat(stockInfo.preClose);


		// Colours each price against the previous close: with preClose "10.00", a price of "10.05"
		// gets riseColor, "9.98" gets fallColor and "10.00" gets flatColor.
		for(int i=0;i<10;i++){
			sellPriceViews[i].setText(quote.prices[i]);
			float nowPrice=Float.parseFloat(quote.prices[i]);
			if(nowPrice>currentPrice){
				sellPriceViews[i].setTextColor(AppState.riseColor);
			}
			else if(nowPrice<currentPrice){
				sellPriceViews[i].setTextColor(AppState.fallColor);
			}
			else{
				sellPriceViews[i].setTextColor(AppConfig.flatColor);
			}
		}

		for(int i=0;i<10;i++){
			sellVolumeViews[i].setText(quote.volumes[i]);
		}
	}

	/**
	 * clear=true keeps the typed code, which is used when a quote fails to parse; false also
	 * empties the code field and is used by the reset button, after a successful order, and in
	 * onDataLoaded. super.onShow runs before the fields are cleared.
	 */
	private void resetForm(boolean clear){
		super.onShow();
		if(!clear) {
			stockCodeEdit.setText("");
		}
		stockNameView.setText("");
		maxTradeView.setText("");
		amountEdit.setText("");
		for(int i=0;i<sellPriceViews.length;i++){
			sellPriceViews[i].setText("0.0");
			sellPriceViews[i].setTextColor(valueColor);
			sellVolumeViews[i].setText("0");
		}
		nowPriceView.setText("0.0");
		nowPriceView.setTextColor(valueColor);
		upLimitView.setText("0.0");
		upLimitView.setTextColor(valueColor);
		downLimitView.setText("0.0");
		downLimitView.setTextColor(valueColor);
		riseView.setText("0.0");

		// If this moves the spinner, its listener calls load with type 4, which returns at once
		// when the code field is not six characters long.
		holderSpinner.setSelection(0);
		holdableView.setText("");

		// With no quote, later type 4 replies use the 股 unit and a type 0 order sends an empty
		// price.
		stockInfo=null;
	}

	/**
	 * Spinner positions match the indexes of getAccounts, which validateOrder and load rely on.
	 * Each item reads marketName:secuid, for example "SH:A123". With no accounts, one placeholder
	 * item is shown instead.
	 */
	private void fillHolderSpinner() {
		String[] items = null;
		if (((AbstractTradeActivity)getContext()).getAccounts().size() > 0) {
			items = new String[((AbstractTradeActivity)getContext()).getAccounts().size()];
			for (int i=0; i < items.length; i++) {
				AccountInfo account = (AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(i);
				items[i] = account.marketName + ":"
						+ account.secuid;
			}
		} else {
			items = new String[1];
			items[0] = "没有股东账号";			
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_item,items);

		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		holderSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		holderSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			 public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				 // a selection made by the code itself does not trigger a new query
				 if(!CPageRzrqXqhq.this.suppressSelectEvent) {
					 // A holder picked by the user asks for that holder's maximum quantity.
					 CPageRzrqXqhq.this.requestType = 4;
					 CPageRzrqXqhq.this.load();
				 }
				 // The flag is cleared after every event, so only the one selection made by the
				 // code is skipped.
				 CPageRzrqXqhq.this.suppressSelectEvent=false;
			 }
			 
			 public void onNothingSelected(AdapterView<?> parent) {
				
			 }			
			
		});
	}


    /**
     * Besides checking, this fills holderId, stockCode, stockName and orderVolume. checkInput
     * reads them right after, so it must run first.
     */
    private boolean validateOrder() {
    	boolean result = false;
    	// With no accounts the method alerts and returns false at once; otherwise holderId comes
    	// from the selected spinner position.
    	if (((AbstractTradeActivity)getContext()).getAccounts().size() > 0) {
    		int idx = holderSpinner.getSelectedItemPosition();
        	AccountInfo helper = (AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(idx);
        	holderId = helper.secuid;
        	result = true;
    	} else {
    		showAlert("系统提示", "没有可用股东代码！", "确定");
    		result = false;
    		return result;
    	}
    	
    	stockCode = stockCodeEdit.getText().toString();
    	stockName = stockNameView.getText().toString();

		// The code field's LengthFilter caps input at six characters, so only an exact
		// six-character code passes these two checks.
		if(stockCode.length()==0){
			showAlert("系统提示", "请输入证券代码！", "确定");
			result = false;
		}
		else if(stockCode.length()<6){
			showAlert("系统提示", "输入的证券代码有误！", "确定");
			result = false;
		}else {
			int idx = holderSpinner.getSelectedItemPosition();
	    	AccountInfo helper = (AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(idx);
	    	
			orderVolume = amountEdit.getText().toString();
	    	// The alert text depends on bsFlag being 'S' or 'B'. Any other flag shows no alert,
	    	// but the method still returns false.
	    	if (orderVolume.length() == 0) {
	    		if ( bsFlag=='S') {
	    			showAlert("系统提示", "请输入卖出数量！", "确定");
	    		} else if (bsFlag=='B') {
	    			showAlert("系统提示", "请输入买入数量！", "确定");
	    		}
	    		result= false;
			} else {
				// The parsed value is discarded; orderVolume keeps the text as typed. Non-numeric
				// text, or text beyond the int range such as "3000000000", reaches the catch.
				try {
					Integer.parseInt(orderVolume);
					result = true;
				} catch (Exception ex) {
    				showAlert("系统提示", "输入的数量有误！", "确定");
					result= false;
        		}    		
			}
		}

		return result;
	}


	@Override
	public final void initLayout() {
		super.initFullLayout();
		// The first character of bsflag is stored as its char code, so "S" gives 83.
		int tradeToken = 0;
		String strPageData=(String)getPageData();
		if(strPageData!=null){
			 tradeToken = getUrlParam(strPageData, "bsflag").charAt(0);
			bsFlag=(byte)tradeToken;
		}
		int layout=R.layout.ctrade_rzrq_xqhq;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		rootLayout = (LinearLayout) inflater.inflate(layout, null);

		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// contentLayout, the inherited container, receives the inflated page.
		contentLayout.addView(rootLayout);


		midContent = (LinearLayout)rootLayout.findViewById(R.id.llRightMidContent);
		botContent = (LinearLayout)rootLayout.findViewById(R.id.llRightBotContent);

		nowPriceLabel = (TextView)rootLayout.findViewById(R.id.nowPriceLabel);
		nowPriceView = (TextView)rootLayout.findViewById(R.id.nowPriceValue);
		riseLabel = (TextView)rootLayout.findViewById(R.id.risePriceLabel);
		riseView = (TextView)rootLayout.findViewById(R.id.risePriceValue);

		upLimitLabel = (TextView)rootLayout.findViewById(R.id.upPriceLimitLabel);
		upLimitView = (TextView)rootLayout.findViewById(R.id.upPriceLimitValue);
		downLimitLabel = (TextView)rootLayout.findViewById(R.id.downPriceLimitLabel);
		downLimitView = (TextView)rootLayout.findViewById(R.id.downPriceLimitValue);

		String wtlable,bslable;
			wtlable="卖";
			bslable="买";

		// Rows are added top to bottom, from the fifth level down to the first and then from the
		// first up to the fifth, matching the order of the prices and volumes in a quote.
		addQuoteRow(0, midContent, wtlable + "五 ");
		addQuoteRow(1, midContent, wtlable + "四 ");
		addQuoteRow(2, midContent, wtlable + "三 ");
		addQuoteRow(3, midContent, wtlable + "二 ");
		addQuoteRow(4, midContent, wtlable + "一 ");
		addQuoteRow(5, botContent, bslable + "一 ");
		addQuoteRow(6, botContent, bslable + "二 ");
		addQuoteRow(7, botContent, bslable + "三 ");
		addQuoteRow(8, botContent, bslable + "四 ");
		addQuoteRow(9, botContent, bslable + "五 ");

		holderSpinner = (Spinner)rootLayout.findViewById(R.id.stockHolderSpinner);
		fillHolderSpinner();
		stockCodeEdit = (EditText)rootLayout.findViewById(R.id.stockCodeEdit);
		// Capping input at six characters means the length checks below fire only on a complete
		// code.
		stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
		stockCodeEdit.addTextChangedListener(
				  new TextWatcher()
				  {
		            public void onTextChanged(CharSequence s, int start, int before, int count)
		            {
		            	// a complete code triggers the quote query
		            	if(stockCodeEdit.getText().length() == 6) {
		            		CPageRzrqXqhq.this.requestType = 3;
		            		CPageRzrqXqhq.this.load();
		            	}
		            }

		            public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		            {

		            }

		            public void afterTextChanged(Editable s) 
		            {

		            }
		      });
		// Losing focus with a full code sends the type 3 query again, so leaving the field can
		// repeat a query for an unchanged code.
		stockCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus&&stockCodeEdit.getText().length() == 6) {
					CPageRzrqXqhq.this.requestType = 3;
					CPageRzrqXqhq.this.load();
				}
			}

		});
		stockNameView = (TextView)rootLayout.findViewById(R.id.stockNameValue);
		holdableView = (TextView)rootLayout.findViewById(R.id.xhslValue);
		maxTradeView=(TextView)rootLayout.findViewById(R.id.maxTradeValue);
		maxTradeLabel=(TextView)rootLayout.findViewById(R.id.tvMaxTrade);
		amountLabel = (TextView)rootLayout.findViewById(R.id.entrustAmountLabel);
		amountEdit = (EditText)rootLayout.findViewById(R.id.entrustAmountEdit);

		// Both buttons are cast to Button, though the fields are typed as TextView; clicks from
		// both go to onClick.
		okButton=(Button)rootLayout.findViewById(R.id.okButton);
		okButton.setOnClickListener(this);

		resetButton=(Button)rootLayout.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
	}

	@Override
	public final void onResponse(int requestId, byte[] data, boolean isError) {
		//如果有异常或请求数据为null，则提示并返回
		if(isError||data==null){
			// session.getLastError supplies the alert text, and no view is changed on this path.
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		
		switch (requestId) {
		case 3:{
			// This local quoteData shadows the field of the same name; showQuote is what stores
			// the book into the field.
			EntrustQuery quoteData =
					new EntrustQuery();

			if (!quoteData.parse(data)) {
				// A failed parse clears the quote views but keeps the typed code.
				resetForm(true);
			}
			else{
				amountEdit.setText("");
				// The raw reply is parsed a second time only to read stkremain from the first row;
				// with no packets, remain stays "".
				EnoPacket[] packets = EnoPacket.parse(data);
				String remain = "";
				if (packets.length > 0) {
					EnoPacket pk = packets[0];
					pk.moveFirst();
					remain = pk.getString("stkremain");
				}
			StockQuote info = quoteData.quote;
			if(info!=null){			
					stockInfo=info;
							
					int tmpIdx = 0;
					// 83 is 'S': when the page data supplied a secuid, the matching account is
					// chosen, falling back to position 0. Otherwise the account matching the
					// quote's secuid and market is chosen, and failing that the first account of
					// the quote's market type.
					if (bsFlag==83&&secuId!=null&&!secuId.equals("")) {
						 tmpIdx =((AbstractTradeActivity)getContext()).indexOfAccount(secuId, market) ;
						 if (tmpIdx < 0) {
							 tmpIdx = 0;
						 }
					} else {
						tmpIdx = ((AbstractTradeActivity)getContext()).indexOfAccount(info.secuid, info.market) ;
						if (tmpIdx < 0) {
							 tmpIdx = ((AbstractTradeActivity)getContext()).indexOfAccountType(info.market);
						}
					}
					// Set before setSelection, only when the selection changes, so the listener
					// treats this as a code-made selection and sends no type 4 query. The listener
					// clears the flag.
					if (tmpIdx < 0) tmpIdx = CPageRzrqXqhq.this.holderSpinner.getSelectedItemPosition();
					CPageRzrqXqhq.this.suppressSelectEvent=CPageRzrqXqhq.this.holderSpinner.getSelectedItemPosition()!=tmpIdx;
					CPageRzrqXqhq.this.holderSpinner.setSelection(tmpIdx);
					CPageRzrqXqhq.this.selectionApplied=true;

				// The sign of trend colours both the current price and the rise: above 0 rise
				// colour, below 0 fall colour, 0 flat colour.
				stockNameView.setText(info.name);
				nowPriceView.setText(info.price);
				riseView.setText(info.rise);
				if(info.trend>0){
					nowPriceView.setTextColor(AppState.riseColor); 
					riseView.setTextColor(AppState.riseColor);
				}
				else if(info.trend<0){
					nowPriceView.setTextColor(AppState.fallColor); 
					riseView.setTextColor(AppState.fallColor);
				}
				else{
					nowPriceView.setTextColor(AppConfig.flatColor); 
					riseView.setTextColor(AppConfig.flatColor);
				}
				
				nowPriceLabel.setText(info.nowPriceTitle);
				riseLabel.setText(info.riseTitle);
				upLimitLabel.setText(info.upLimitTitle);
				downLimitLabel.setText(info.downLimitTitle);
				upLimitView.setText(info.upLimit);
				upLimitView.setTextColor(AppState.riseColor);
				downLimitView.setText(info.downLimit);				
				downLimitView.setTextColor(AppState.fallColor); 
				
				// Stock types 104 to 107 inclusive show quantities in 张, all others in 股;
				// checkInput and the type 4 case test the same range.
				if (info.stockType >= 104 && info.stockType <= 107) {
					maxTradeView.setText(info.maxQty+" 张");	
					holdableView.setText(remain+" 张");
				}
				else{
					maxTradeView.setText(info.maxQty+" 股");	
					holdableView.setText(remain+" 股");
				}
			}
			
			showQuote(quoteData.quoteBook);		
			}
		}
			break;
		// On success the whole form is cleared, including the code, after alerting the order
		// number; on failure the parsed message is shown and the input stays.
		case 0:{
			EntrustResult result =
					new EntrustResult();
			if (result.parse(data)) {
				showAlert("提示", "委托已提交。委托序号为" +
						result.entrustNo, "确定");
				this.resetForm(false);
			} else {
				showAlert("提示", result.message, "确定");
			}
			return;
		}
		// Reads maxstkqty from the first row of the first packet. An empty packet, where isEof is
		// true after moveFirst, leaves the view unchanged.
		case 4:{
			EnoPacket[] packets = EnoPacket.parse(data);

			if (packets.length > 0&&packets[0]!=null) {
					EnoPacket pk = packets[0];
					pk.moveFirst();
					if(pk.isEof()) break;
					String maxStr = pk.getString("maxstkqty");

					// With no quote loaded, type stays -1, which is outside 104 to 107, so the 股
					// unit is used.
					int type = -1;
					if (stockInfo != null) {
						type = stockInfo.stockType;
					}
					if (type >= 104 && type <= 107) {
						maxTradeView.setText(maxStr+" 张");	
					}
					else{
						maxTradeView.setText(maxStr+" 股");	
					}

				}
		}
			break;
		}
		return;
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {
		String params = null;
		if (this.requestType == 0) {
			// These locals shadow the fields stockCode, market and holderId, which keep the values
			// that validateOrder set.
			String stockCode = stockCodeEdit.getText().toString();
			String amount = amountEdit.getText().toString();
			// getAccounts must not be empty here; checkInput sends type 0 only after validateOrder
			// has confirmed there is at least one account.
			AccountInfo helper=(AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(holderSpinner.getSelectedItemPosition());
			String market = helper.market;
			String holderId =  helper.secuid;
			// Without a loaded quote the price is sent empty; with one, formatPrice gets an empty
			// string and the quote's digit count.
			String price = stockInfo!=null?EntrustQuery.formatPrice("",stockInfo.priceDigits):"";

			String ordertime = AppConfig.getOrderTime();

			StringBuffer sb = new StringBuffer();
			// Example payload:
			// TC_MFUNCNO=500&TC_SFUNCNO=6&<commonParams>&bsflag=0w&qty=100&stkcode=600000&price=<p>&market=<m>&secuid=<s>&ordertime=<t>&creditid=0&creditflag=3.
			sb.append("TC_MFUNCNO=500&TC_SFUNCNO=6");
			sb.append("&" + TradeConfig.commonParams + "&");

			// All three requests send the same fixed bsflag, creditid and creditflag, whatever
			// bsFlag the page holds.
			sb.append("bsflag=" + "0w" + "&");

			sb.append("qty=" + amount + "&");
			sb.append("stkcode=" + stockCode + "&");
			sb.append("price=" + price + "&");

			sb.append("market=" + market + "&");
			sb.append("secuid=" + holderId + "&");
			sb.append("ordertime=" + ordertime);

			sb.append("&"+"creditid="+"0");
			sb.append("&"+"creditflag="+"3");
			
			params=sb.toString();

			EnoRequest request = new EnoRequest(
					(Activity) this.getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, params, this,(byte) 36, true);
		}else if(this.requestType==3){
			String stockCode = stockCodeEdit.getText().toString();
			
			StringBuffer sb = new StringBuffer();
			sb.append("TC_MFUNCNO=500&TC_SFUNCNO=4");
			sb.append("&" + TradeConfig.commonParams + "&");
			
			sb.append("stkcode=" + stockCode + "&");
			sb.append("bsflag=" + "0w");
			
			sb.append("&price=" +"");
			sb.append("&"+"creditid="+"0");
			sb.append("&"+"creditflag="+"3");
			
			params=sb.toString();

			EnoRequest request = new EnoRequest(
					(Activity) this.getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, params, this,(byte) 36, true);
		}else if(this.requestType==4){
			String stockCode = stockCodeEdit.getText().toString();
			// The max-quantity query of the picked holder is sent only for a full six-character
			// code, and only when there is a holder.
			if (stockCode.length() != 6 || ((AbstractTradeActivity)getContext()).getAccounts().size() <= 0) {
				return;
			}
			// The spinner position indexes getAccounts directly; the check above ensures the list
			// is not empty.
			AccountInfo helper=(AccountInfo) ((AbstractTradeActivity)getContext()).getAccounts().get(holderSpinner.getSelectedItemPosition());

			// extraArg1, the second constructor argument, heads this payload.
			StringBuffer sb = new StringBuffer();
			sb.append(extraArg1);
			sb.append("&" + TradeConfig.commonParams + "&");

			sb.append("stkcode=" + stockCode + "&");
			sb.append("bsflag=" + "0w");

			sb.append("&price=" +"");
			sb.append("&market=" + helper.market);
			sb.append("&secuid=" + helper.secuid);
			sb.append("&"+"creditid="+"0");
			sb.append("&"+"creditflag="+"3");

			params=sb.toString();

			EnoRequest request = new EnoRequest(
					(Activity) this.getContext(), session);
			request.setShowProgress(true);
			request.send(this.requestType, params, this,(byte) 36, true);
		}
	}

	@Override
	public final boolean checkInput() {
		//此处必须先校验，校验不通过则返回false，不会发请求
		if (!this.validateOrder()) {
			return false;
		}

		// The dialog shows the holderId, stockCode, stockName and orderVolume that validateOrder
		// has just filled.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout tmpView = (LinearLayout) inflater.inflate(R.layout.ctrade_rzrq_xqhq_message, null);
		TextView twtls=(TextView)tmpView.findViewById(R.id.ctrade_bsvalue);
		twtls.setTextColor(0xff00ff00);
		twtls.setText("现券还券"+"委托");

		((TextView)tmpView.findViewById(R.id.ctrade_holderidvalue)).setText(holderId);
		((TextView)tmpView.findViewById(R.id.ctrade_codevalue)).setText(stockCode);
		((TextView)tmpView.findViewById(R.id.ctrade_namevalue)).setText(stockName);

		TextView tv=(TextView)tmpView.findViewById(R.id.ctrade_wtvolumn);

		tv.setText("现券还券"+"数量："); 							
		tv=(TextView)tmpView.findViewById(R.id.ctrade_volumnvalue);
		// With no quote loaded, the quantity line stays blank because the unit cannot be chosen.
		if (stockInfo != null) {
			if (stockInfo.stockType >= 104 && stockInfo.stockType <= 107) {
				tv.setText(orderVolume+" 张");
			}
			else{
				tv.setText(orderVolume+" 股");
			}
		}

		builder.setTitle("委托"+("现券还券")+"确认");
		builder.setView(tmpView);

		// Only the confirm button sends the order; cancel closes the dialog and nothing is sent.
		builder.setPositiveButton("确认", new Dialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				CPageRzrqXqhq.this.requestType = 0;
				load();
			}

		});
		builder.setNegativeButton("取消", new Dialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}

		});
		builder.show();
		// Returns true as soon as the dialog is shown, before the user confirms and before any
		// order is sent.
		return true;
	}

	@Override
	protected final void onDataLoaded() {
		if(rootLayout!=null){
			// Focus moves to the root before the form is reset and the page data is applied.
			rootLayout.requestFocus();
		}
		resetForm(false);
		
		String params = (String)this.getPageData();
	
			// secuId is reset to an empty string each time, so the 'S' branch in onResponse uses
			// only an account supplied by this page data.
			secuId = "";
			if(params!=null){
			 	secuId = this.getUrlParam(params, "secuid");
			  	market = this.getUrlParam(params, "market");
			  	bsFlag = (byte) this.getUrlParam(params, "bsflag").charAt(0);
			  	priceText=this.getUrlParam(params, "price");
			  	String tmpCode=this.getUrlParam(params, "stkcode");
				// Setting the code fires the text watcher, so a six-character stkcode from the
				// page data starts a type 3 query straight away.
				if(tmpCode!=null&&stockCodeEdit!=null)
					stockCodeEdit.setText(tmpCode);
			}
		
	}

	@Override
	public void onClick(View view) {
		// OK runs the validation and confirmation path; reset clears the form, including the code.
		if(view.equals(okButton)){
			checkInput();
		}
		else if(view.equals(resetButton)){
			resetForm(false);
		}
	}
}

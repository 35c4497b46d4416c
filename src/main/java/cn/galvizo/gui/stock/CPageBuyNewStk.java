/*
 * Drives the new-share subscription order page. initLayout inflates the form and fills the
 * holder-account spinner. onDataLoaded resets the form and fills the stock spinner from the list
 * cached in AppConfig.newStockData, or requests that list (requestType 4) when none is cached.
 * load sends one request chosen by requestType: 0 submits the order, 3 fetches price, available
 * money and maximum quantity, 4 fetches the stock list, and 5 fetches the maximum quantity.
 * onResponse handles replies under the same numbers. OK runs checkInput, which validates the form
 * and shows a confirmation dialog with listeners built on this page.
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
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustQuery;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.model.StockQuote;
import cn.com.ralvilix.text.DecimalDigitsFilter;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

public class CPageBuyNewStk extends CBasePage implements View.OnClickListener {

	/**
	 * Rows carry ZQMC and ZQDM columns. A non-empty list is shared through AppConfig.newStockData,
	 * so later pages skip request 4.
	 */
	EnoPacket stockData = null;
	private int pendingState = 0;

	protected int mode = 1;
	protected int index = 0;
	protected byte bsFlagCode = 66;// 'B'
	protected Spinner holderSpinner = null;
	
	protected Spinner stockSpinner = null;// 新股申购 - 证券代码
	protected EditText priceEdit = null;// 新股申购 - 证券价格
	private TextView priceLabel = null;
	protected TextView availMoneyView = null;// 新股申购 - 可用资金
	protected TextView balanceView = null;// 新股申购 - 余额
	private TextView maxTradeValueView = null;// 新股申购 - 最大可申购
	protected TextView maxTradeLabel = null;// 新股申购 - 最大可申购
	private TextView amountLabel = null;
	private EditText amountEdit = null;// 新股申购 - 股票申购数量
	
	protected TextView okButton = null;
	private TextView resetButton = null;

	protected AccountInfo tradeAccount = null;

	/**
	 * validateInput requires it to be non-empty and at least 6 characters long. load sends it as
	 * stkcode.
	 */
	String stockCode = null;
	String stockName = null;
	private String priceText = null;
	private String amountText = null;
	private String holderId = null;
	private String bsFlag = "B";
	
	private String lastSearch = null;
	private String pendingCode = null;
	String note = null;
	private String pendingName = null;

	/**
	 * Non-null after a successful price query. resetForm then re-queries instead of clearing the
	 * price.
	 */
	protected StockQuote newStkInfo = null;
	
	private LinearLayout rootLayout = null;
	private String queryRequest;
	private String orderPrefix;
	private String tradePrefix;

 /**
  * args needs at least three entries, or an ArrayIndexOutOfBoundsException is thrown. [0] is the
  * full query for request 4, [1] is the prefix for requests 3 and 5, and [2] is the prefix for
  * order submission (0).
  */
 public CPageBuyNewStk(Context context, String[] args) { 
  super(context); 
  this.bsFlagCode = 66; 
  this.queryRequest = args[0]; 
  this.orderPrefix = args[1]; 
  this.tradePrefix = args[2]; 
 } 

	@Override
	protected final void initLayout() {

		super.initFullLayout();
		// 新股申购页面初始化
		this.stockData = AppConfig.newStockData;		//AppConfig.newStockData用来记载 代码数据
		LinearLayout layout = (LinearLayout) inflate(this.getContext(), R.layout.ctrade_newstk, null);
		rootLayout = layout;
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.addView(layout);
		
		holderSpinner = (Spinner) layout.findViewById(R.id.stockHolderSpinner);
		// Must come after holderSpinner is assigned, because fillHolderSpinner fills it.
		this.fillHolderSpinner();

		stockSpinner = (Spinner) layout.findViewById(R.id.newstkcode);
		StockItemSelectedListener spinnerListener = new StockItemSelectedListener(this);
		stockSpinner.setOnItemSelectedListener(spinnerListener);// 选中代码触发自定义委托监听
		priceEdit = (EditText) layout.findViewById(R.id.entrustPriceEdit);
		PriceTextWatcher2 myTextWatcher = new PriceTextWatcher2(this);
		priceEdit.addTextChangedListener(myTextWatcher);// 申购价格委托监听
		PriceFocusListener2 myPriceFocusListener = new PriceFocusListener2(this);
		priceEdit.setOnFocusChangeListener(myPriceFocusListener);// 申购价格焦点监听
		availMoneyView = (TextView) layout.findViewById(R.id.availMoneyValue);// 新股申购 - 可用资金
		balanceView = (TextView) layout.findViewById(R.id.tVBalval);// 新股申购 - 余额
		maxTradeValueView = (TextView) layout.findViewById(R.id.maxTradeValue);// 新股申购 - 最大可申购
		maxTradeLabel = (TextView) layout.findViewById(R.id.tvMaxTrade);
		priceLabel = (TextView) layout.findViewById(R.id.tvPriceLbl);
		amountLabel = (TextView) layout.findViewById(R.id.entrustAmountLabel); // 新股申购 - 申购数量
		amountEdit = (EditText) layout.findViewById(R.id.entrustAmountEdit);// 新股申购 - 申购数量
		okButton = (Button) layout.findViewById(R.id.okButton);
		// The page itself handles both OK and reset, telling them apart in onClick.
		okButton.setOnClickListener(this);
		resetButton = (Button) layout.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
	}
	
	/*点击确定或重置按钮触发*/
	@Override
	public void onClick(View view) {
		
		if (view.equals(okButton))
			this.checkInput();
		else if (view.equals(resetButton))
			this.resetForm();
	}

	// 初始化股东账号下拉列表
	private void fillHolderSpinner() {
		
		String[] splitNames = null;
		// The Context must be an AbstractTradeActivity, or the cast throws ClassCastException.
		if (((AbstractTradeActivity)this.getContext()).getAccounts().size() > 0) {

			int total = ((AbstractTradeActivity)this.getContext()).getAccounts().size();
			splitNames = new String[total];
			for (int i = 0; i < total; i++) {
				AccountInfo acc = (AccountInfo) ((AbstractTradeActivity)this
						.getContext()).getAccounts().get(i);
				// Entries read "marketName:accountId". Spinner positions match getAccounts
				// indexes, which load and validateInput rely on.
				splitNames[i] = acc.marketName + ":" + acc.secuid;
			}
		} else
			splitNames = new String[] { "没有股东账号" };

		ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this
				.getContext(), R.layout.spinner_item, splitNames);
		nameAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.holderSpinner.setAdapter(nameAdapter);
		nameAdapter.notifyDataSetChanged();
	}

	private void fillStockSpinner() {// 填充新股申购页面委托代码选择项
	
		int total = 0;
		String[] splitNames = null;
		if (stockData != null && stockData.getRowCount() > 0) {

			total = stockData.getRowCount();
			// The cursor is rewound first, so spinner position i matches row i and codeindex in
			// onDataLoaded can select by row number.
			stockData.moveFirst();
			splitNames = new String[total];
			for (int i = 0; i < total; i++) {
				// Each entry is name, a space, then code, for example ZQMC "A" and ZQDM "600000"
				// give "A 600000".
				splitNames[i] = stockData.getString("ZQMC")
						+ " " + stockData.getValue("ZQDM");
				stockData.moveNext();
			}
		} else
			splitNames = new String[] { "没有新股" };

		ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this
				.getContext(), R.layout.spinner_item, splitNames);
		nameAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		this.stockSpinner.setAdapter(nameAdapter);
		nameAdapter.notifyDataSetChanged();
	}

	private void resetForm() {
		super.onShow();
		// With a loaded quote, reset re-requests the quote (type 3). Without one, it clears the
		// price and maximum. The amount is cleared in both cases.
		if (this.newStkInfo != null) {			
			this.requestType = 3;
			this.load();
		}else{
			this.priceEdit.setText("");
			this.maxTradeValueView.setText("");
		}
		this.amountEdit.setText("");
	}

	@Override
	public final void onResponse(int respID, byte[] buffer,
			boolean aborted) {
		// On an aborted or empty reply the session's error message is shown and no case runs.
		if (aborted || buffer == null) {
			showAlert("请求异常", session.getErrorMessage(), "确定");
			return;
		}

		EnoPacket.parse(buffer);
		switch (respID) {
		case 0:// 委托提交应答
			EntrustResult rst = new EntrustResult();
			if (rst.parse(buffer)) {
				String ms = "委托已提交。委托序号为" + rst.entrustNo;
				showAlert("提示", ms, "确定");
				// resetForm may itself send request 3, refreshing the price after a submission.
				this.resetForm();
			} else
				showAlert("提示", rst.message, "确定");
			break;
		
		case 3:
			EntrustQuery query = new EntrustQuery();
			if (query.parse(buffer)) {
				this.amountEdit.setText("");
				StockQuote item = query.quote;
				if (item != null) {
					newStkInfo = item;
					this.maxTradeValueView.setText(newStkInfo.maxQty + " 股");
					this.availMoneyView.setText(newStkInfo.availMoney + " 元");
					// The filter uses the number of decimals in the quoted price, for example
					// "10.250" gives suffix "250" and DecimalDigitsFilter(3). A price with no dot
					// keeps any earlier filter.
					int dot = newStkInfo.price.indexOf(".");
					if (dot != -1) {
						String suffix = newStkInfo.price.substring(dot + 1);
						if (suffix != null && suffix.length() > 0)
							this.priceEdit.setFilters(new InputFilter[] { new DecimalDigitsFilter(
									suffix.length()) });
					}
					this.priceEdit.setText(newStkInfo.price);
				}
			} else {
				// The quote is cleared before resetForm. Otherwise resetForm would send request 3
				// again after every failed reply.
				this.newStkInfo = null;
				this.resetForm();
			}
			break;
		
		case 4:// 委托代码初始化应答

			EnoPacket[] nos = EnoPacket.parse(buffer);
			// split to info packet and info
			this.stockData = nos[0];
			if (this.stockData != null && this.stockData.isError()) {// checks the result
				showAlert("提示", this.stockData.getErrorMessage(), "确定");
			} else if (this.stockData != null) {

				AppConfig.newStockData = this.stockData;
				// An empty list is not cached, so the next onDataLoaded requests it again.
				if (this.stockData.getRowCount() <= 0)
					AppConfig.newStockData = null;
				// reassign the stockCodes
				this.fillStockSpinner();
				// information packet is there also
				if (nos.length > 1) {					
					nos[1].moveFirst();
					// The message is read from the "content" column of the second packet's first
					// row.
					String content = nos[1].getString("content");
					showAlert("提示", content, "确定");
				}
			}
			break;
		case 5:
			EnoPacket[] packets = EnoPacket.parse(buffer);

			if (packets.length > 0 && packets[0] != null) {
				packets[0].moveFirst();
				// The maximum is updated only when the reply has at least one row. Otherwise the
				// old value stays.
				boolean empty = packets[0].isEof();
				if (!empty) {
					String MaxTradeNum = packets[0]
							.getValue("num");					
					this.maxTradeValueView.setText(MaxTradeNum + " 股");
				}
			}
			break;
		}
	}

	@Override
	public final void clearViews() {
		super.clearViews();
	}

	@Override
	public final void load() {

		EnoRequest request = null;
		// The order string is
		// prefix&commonParams&bsflag=B&qty=…&stkcode=…&price=…&market=…&secuid=…&ordertime=…, with
		// the field values appended exactly as entered.
		if (this.requestType == 0) {// 申购委托
			String stkCode = this.stockCode;
			String qty = this.amountEdit.getText().toString();
			// The holder spinner position indexes getAccounts. validateInput has already rejected
			// an empty list.
			AccountInfo info = (AccountInfo) ((AbstractTradeActivity)this.getContext())
					.getAccounts().get(this.holderSpinner.getSelectedItemPosition());
			String market = info.market;
			String secuID = info.secuid;
			String price = this.priceEdit.getText().toString();
			String time = AppConfig.getOrderTime();// 获取委托时间
			// edit the query text
			StringBuffer sb = new StringBuffer();
			sb.append(this.tradePrefix).append("&").append(
					TradeConfig.commonParams + "&");
			sb.append("bsflag=" + "B" + "&");
			sb.append("qty=" + qty + "&");
			sb.append("stkcode=" + stkCode + "&");
			sb.append("price=" + price + "&");
			sb.append("market=" + market + "&");
			sb.append("secuid=" + secuID + "&");
			sb.append("ordertime=" + time);

			String requestStr = sb.toString();

			request = new EnoRequest((Activity)this.getContext(),
					this.session);
			request.setShowProgress(true);
			// The first argument is requestType, which matches the case numbers that onResponse
			// switches on.
			request.send(this.requestType, requestStr, this,
					(byte) 0x24, false);
			
		} else if (this.requestType == 3) {// 获取当前委托价，可买数量
			String stkCode = this.stockCode;
			if (stkCode == null || stkCode.length() < 0)
				return;

			String price = this.priceEdit.getText().toString();
			StringBuffer sb = new StringBuffer();

			sb.append(this.orderPrefix);
			sb.append("&");
			sb.append(TradeConfig.commonParams);
			sb.append("&stkcode=" + stkCode);
			sb.append("&bsflag=" + "B");
			sb.append("&price=" + price);
			String requestStr = sb.toString();

			request = new EnoRequest((Activity)this.getContext(),
					this.session);
			request.setShowProgress(true);
			// Only the quote request (type 3) is made non-cancellable.
			request.setCancelable(false);
			request.send(this.requestType, requestStr, this,
					(byte) 0x24, false);

		} else if (this.requestType == 4) {// 持仓代码资料
			request = new EnoRequest((Activity)this.getContext(),
					this.session);
			request.setShowProgress(true);
			// Type 4 sends the constructor's query string unchanged.
			request.send(this.requestType, this.queryRequest, this,
					(byte) 0x24, false);
			
		} else if (this.requestType == 5) {

			// Type 5 builds the same query as type 3. Only its reply handling differs: it reads
			// just the "num" column.
			String stkCode = this.stockCode;
			if (stkCode == null || stkCode.length() < 0)
				return;
			
			StringBuffer sb = new StringBuffer();

			String price = this.priceEdit.getText().toString();

			sb.append(this.orderPrefix).append("&");
			sb.append(TradeConfig.commonParams);
			sb.append("&stkcode=" + stkCode);
			sb.append("&bsflag=" + "B");
			sb.append("&price=" + price);

			String requestStr = sb.toString();

			request = new EnoRequest((Activity)this.getContext(),
					this.session);
			request.setShowProgress(true);
			request.send(this.requestType, requestStr, this,
					(byte) 0x24, false);
		}
	}

	/**
	 * The checks stop at the first failure and show an alert: accounts exist, then stock code,
	 * then amount. On success the method fills holderId, priceText and amountText, which
	 * checkInput shows in the dialog.
	 */
	private boolean validateInput() {
		
		boolean rst = true;
		AccountInfo acc = null;
		int index = -1;
		if (((AbstractTradeActivity)this.getContext()).getAccounts().size() > 0) {
			index = this.holderSpinner.getSelectedItemPosition();
			acc = (AccountInfo) ((AbstractTradeActivity)this.getContext())
					.getAccounts().get(index);
			this.holderId = acc.secuid;
		} else {
			rst = false;
			String msg = "没有可用股东代码！";
			
			showAlert("系统提示", msg, "确定");
			return rst;
		}

		if (this.stockCode == null || this.stockCode.length() == 0) {
			rst = false;
			String msg = "请输入证券代码！";
			showAlert("系统提示", msg, "确定");
			return rst;
		}else if (this.stockCode.length() < 6) {// 校验证券代码6位判断
			rst = false;
			String msg = "输入的证券代码有误！";
			showAlert("系统提示", msg, "确定");
			return rst;			
		}

		this.priceText = this.priceEdit.getText().toString();
		this.amountText = this.amountEdit.getText().toString();
		if (this.amountText.length() == 0) {
			rst = false;
			String msg = "请输入申购数量！";
			
			showAlert("系统提示", msg, "确定");
			return rst;
		}
		
		int amount = 0;
		try {
			// The parsed number is used only as a check: "100" passes, while "1.5" or "abc" shows
			// the quantity error.
			amount = Integer.parseInt(this.amountText);
		} catch (Exception ex) {
			rst = false;
			String msg = "输入的数量有误！";
			
			showAlert("系统提示", msg, "确定");
			return rst;
		}
		
		return rst;
	}

	@Override
	public final boolean checkInput() {
		
		boolean rst = true;
		rst = this.validateInput();
		if (!rst)
			return rst;

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				this.getContext());
		LinearLayout detailLayout = (LinearLayout) inflate(
				this.getContext(), R.layout.ctrade_tipmessage, null);
		
		TextView tvBS = (TextView) detailLayout.findViewById(R.id.ctrade_bsvalue);tvBS.setTextColor(Color.RED);
		tvBS.setText("新股申购委托");
		
		TextView tvid = (TextView) detailLayout
				.findViewById(R.id.ctrade_holderidvalue);
		tvid.setText(holderId);
		TextView tvCode = (TextView) detailLayout
				.findViewById(R.id.ctrade_codevalue);
		tvCode.setText(this.stockCode);
		TextView tvName = (TextView) detailLayout
				.findViewById(R.id.ctrade_namevalue);
		tvName.setText(this.stockName);
		TextView tvType = (TextView) detailLayout
				.findViewById(R.id.ctrade_typevalue);
		// The order type shown is always limit order, and load sends no order-type field.
		String entrustType = "限价委托";
		tvType.setText(entrustType);
		TextView tvWTPrice = (TextView) detailLayout
				.findViewById(R.id.ctrade_wtprice);
		tvWTPrice.setText("申购价格:");
		
		TextView tvPrice = (TextView) detailLayout
				.findViewById(R.id.ctrade_pricevalue);
		tvPrice.setText(this.priceText + " 元");
		TextView tvWTVolumn = (TextView) detailLayout
				.findViewById(R.id.ctrade_wtvolumn);
		tvWTVolumn.setText("申购数量:");
		
		TextView tvVolumn = (TextView) detailLayout
				.findViewById(R.id.ctrade_volumnvalue);
		tvVolumn.setText(this.amountText + " 股");
		
		dialogBuilder.setTitle("新股申购委托" + "确认");
		dialogBuilder.setView(detailLayout);
		dialogBuilder.setPositiveButton("确认",
				new ConfirmClickListener2(this));
		dialogBuilder.setNegativeButton("取消",
                new CancelOrderClickListener(this));
		dialogBuilder.show();
		return rst;
	}

	@Override
	protected final void onDataLoaded() {
		
		// Focus moves to the root so that no edit field takes it when the page opens.
		if (this.rootLayout != null)
			this.rootLayout.requestFocus();
		// The form is reset before the spinner is filled, so stale amounts are cleared.
		this.resetForm();
		
		String pageData = (String) this.getPageData();
		this.lastSearch = "";

		if (pageData != null) {
			// A codeindex parameter selects that spinner row. Unparseable text selects row 0.
			String codeIndex = this.getUrlParam(pageData, "codeindex");
			if (codeIndex != null) {
				int index = 0;
				try {
					index = Integer.parseInt(codeIndex);
				} catch (Exception ex) {
				}
				if (this.stockData != null && this.stockData.getRowCount() > 0) {
					this.fillStockSpinner();
					this.stockSpinner.setSelection(index);
				}
			} else if (this.stockData != null && this.stockData.getRowCount() > 0)
					this.fillStockSpinner();
		} else if (this.stockData != null && this.stockData.getRowCount() > 0)
			this.fillStockSpinner();
		// With no cached list, request 4 is sent. Its reply fills the spinner in onResponse.
		if (this.stockData == null || this.stockData.getRowCount() <= 0) {// 新股申购页面提取数据总数
			
				this.requestType = 4;
				this.load();
		}
	}
}

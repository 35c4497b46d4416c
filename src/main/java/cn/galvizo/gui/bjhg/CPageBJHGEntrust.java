/*
 * Runs a buy order form for a product on one market. onDataLoaded resets the form, sets
 * requestType to 1 and calls load, which fetches the product parameters. load sends one of three
 * requests chosen by the shared requestType field (0 order, 1 parameters, 2 available amount), and
 * onResponse dispatches on the type number it receives. A parameter response rebuilds stockInfoMap
 * and the product spinner, and an available-amount response fills the fund and maximum-amount
 * views. The OK button runs checkInput, which validates through validateInput and then opens a
 * confirmation dialog whose listeners are given this page; the fields carry the confirmed values
 * into the order request.
 */
package cn.galvizo.gui.bjhg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.data.model.EntrustResult;
import cn.galvizo.trade.data.entity.StockInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CPageBJHGEntrust extends CBasePage implements View.OnClickListener 
{	
	
	// 页面部件
	private Spinner stockCodeSpinner;
	/**
	 * Product codes in packet order, filled by onResponse type 1 from a comma-joined string, and
	 * used as the product spinner's items.
	 */
	String[] stockCodes;
	private String[] stockNames;
	private String selectedCode = null;
	private String stockName = null;
	private String amount  = null;  //委托数量
	/**
	 * Read by checkInput to show or hide the limit row of the confirmation dialog.
	 */
	boolean showLimitRow;  		//是否显示限价一行
	private String limitFlag; //限制标志 "0 否  1 是 "
	/**
	 * Set by validateInput from the date button text when the limit box is checked, otherwise to
	 * an empty string.
	 */
	private String lastDate;  //最晚日期，格式：YYYYMMDD
						
	String orderRemark ;
	private String holderId = null;
	Spinner holderSpinner  = null;
	TextView lastDateLabel;
	/**
	 * 产品代码到产品信息的映射
	 */
	Map stockInfoMap;

	private LinearLayout buyLayout;
	TextView stockNameView  = null;
	TextView minAmountView;
	TextView limitView;
	TextView ytmView;
	TextView ytbmView;
	TextView totalFundView  = null;
	TextView maxAmountView = null;
	private EditText amountEdit = null;
	CheckBox limitCheck;
	LinearLayout extendRow;
	Button lastDateButton  = null;
	private Button okButton = null;
	private Button cancelButton = null;

	public CPageBJHGEntrust(Context context) {
		super(context);
	}

	public CPageBJHGEntrust(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * Linear search for the first account whose market equals holderType, storing its secuid in
	 * holderId on the way. When nothing matches it returns 0 and leaves holderId unchanged, so a
	 * return of 0 alone does not tell a match at index 0 from no match.
	 */
	private int findHolderIndex(String holderType) {
		for(int i = 0; i < ((AbstractTradeActivity)getContext()).getAccounts().size(); i++) {
			AccountInfo accountInfo = (AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(i);
			if (accountInfo.market.equals(holderType)) {
				holderId = accountInfo.secuid;
				return i;
			}
		}
		return 0;
	}

	/**
	 * Checks the form before the confirmation dialog. It needs at least one account and an amount
	 * that Integer.parseInt accepts, so decimals and values beyond int range fail. On success it
	 * fills holderId, amount, limitFlag and lastDate for checkInput and load.
	 */
	private boolean validateInput() {

		if(((AbstractTradeActivity)getContext()).getAccounts().size()>0){
		// The spinner position indexes getAccounts directly, so this relies on loadHolderSpinner
		// listing the accounts in the same order.
		int idx = holderSpinner.getSelectedItemPosition();
		holderId = ((AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(idx)).secuid;
		
		
				amount = amountEdit.getText().toString();    //数量
               if(amount.length() == 0){
            	   showAlert("系统提示", "请输入买入数量！", "确定");
                   return false;
               }else{
           	    try{Integer.parseInt(amount);}catch (Exception e) {
		           showAlert("系统提示", "输入的数量有误！", "确定");
		           return false; 
			      }  
               }
				// With the box checked limitFlag is "1" and lastDate is the button text; unchecked
				// gives "0" and an empty lastDate, which checkInput uses to hide the last-date
				// row.
				limitFlag = limitCheck.isChecked() ? "1" : "0"; 
				lastDate = limitCheck.isChecked() ? lastDateButton.getText().toString() : "";
				if (limitCheck.isChecked()) {
					Date d = new Date();
					DateFormat df = new SimpleDateFormat("yyyyMMdd");
				}
				return true; 
		}else{
			showAlert("系统提示", "没有可用股东代码！", "确定");
			return false;
			}
	}


	// 填充股东账户列表
	private void loadHolderSpinner() {
		// With no accounts the spinner shows a single placeholder. validateInput checks the list size
		// first, so the placeholder never becomes holderId.
		String[] accounts = null;
		if(((AbstractTradeActivity)getContext()).getAccounts().size() > 0){
			accounts = new String[((AbstractTradeActivity)getContext()).getAccounts().size()];
			for (int i = 0; i < accounts.length; i++) {
				AccountInfo accountInfo = (AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(i);
				// Each entry reads as marketName:secuid, one per account in getAccounts order.
				accounts[i] = (String)(accountInfo.marketName + ":" + accountInfo.secuid);
			}
		}else{
			accounts = new String[1];
			accounts[0] = "没有股东账号";
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, accounts);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		holderSpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final void initLayout() {

		super.initFullLayout();
		buyLayout = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.ctrade_bjhg_buy, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		buyLayout.setLayoutParams(layoutParams);
		contentLayout.addView(buyLayout);
		
		// holderSpinner must be found before loadHolderSpinner runs, because that method sets the
		// adapter on it.
		holderSpinner = (Spinner)buyLayout.findViewById(R.id.stockHolderSpinner);
		holderSpinner.setPrompt("股东代码：");
		loadHolderSpinner();
		
		stockCodeSpinner = (Spinner) buyLayout.findViewById(R.id.stockCodeedit);
		stockCodeSpinner.setPrompt("产品代码：");
		stockCodeSpinner
		.setOnItemSelectedListener(new ProductSelectedListener(this));
		stockNameView = (TextView) buyLayout.findViewById(R.id.stockNameValue);
		minAmountView = (TextView) buyLayout.findViewById(R.id.minAmountValue);
		limitView = (TextView) buyLayout.findViewById(R.id.limitValue);
		ytmView = (TextView) buyLayout.findViewById(R.id.YTMValue);
		ytbmView = (TextView) buyLayout.findViewById(R.id.YTBMValue);
		totalFundView = (TextView) buyLayout.findViewById(R.id.totalFundValue);
		maxAmountView = (TextView) buyLayout.findViewById(R.id.maxAmountValue);
		amountEdit = (EditText) buyLayout.findViewById(R.id.amountValue);
		extendRow = (LinearLayout) buyLayout.findViewById(R.id.extendRow);
		limitCheck = (CheckBox) buyLayout.findViewById(R.id.limitCheck);
		limitCheck.setOnCheckedChangeListener(new LimitCheckedListener(this));
		lastDateButton = (Button) buyLayout.findViewById(R.id.lastDateValue);
		lastDateLabel = (TextView) buyLayout.findViewById(R.id.lastDateLabel);
		// The limit date button starts hidden through onShow and only matters once the limit box
		// is checked.
		bindDatePicker(lastDateButton, -1);
		okButton = (Button) buyLayout.findViewById(R.id.button_ok);
		cancelButton= (Button) buyLayout.findViewById(R.id.button_cancel);
		// Both buttons route to onClick, which tells them apart by identity.
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean failed) {
		// A failed request or null data skips the type switch and shows the session's last error,
		// whatever the request type.
		if (!failed && data != null) {
		switch(type) 
		{
		
		// Product parameter response: each row becomes a StockInfo in stockInfoMap and its code
		// and name join comma-separated strings.
		case 1:
			// 交易参数请求
			EnoPacket[] packSet = EnoPacket.parse(data);
			if (packSet.length > 0) {
				EnoPacket pkt = packSet[0]; // 取第一个package
				if (pkt.getRowCount() > 0){
					StringBuffer sb = new StringBuffer();
					StringBuffer sbName = new StringBuffer();
					// When the packet reports empty, the form is reset and the previous product
					// list and map stay as they were.
					if (pkt == null||pkt.isEmpty()) {// 空数据返回
						onShow();
						break;
					}			
					pkt.moveFirst();
		    		// The map is created only after the empty check, so an empty response keeps
		    		// the old map.
		    		stockInfoMap = new HashMap();
					while (!pkt.isAfterLast()) { // 不是最后一条记录
						StockInfo info = new StockInfo();
						String stockCode = pkt.getString("pdctcode");
						String stockName = pkt.getString("pdctname");
						sb.append(stockCode).append(",");
						sbName.append(stockName).append(",");
						info.setProductCode(stockCode);		//产品代码
						info.setProductName(stockName);	//产品名称
						info.setBuybackDays(pkt.getString("gh_days"));	//购回天数  
						info.setLastRate(pkt.getString("lastrate"));	//最新收益率				
		    			info.setCallRate(pkt.getString("callrate"));	//协议购回收益率		
		    			info.setBuyUnit(pkt.getString("buyunit"));	//倍数				
		    			info.setMinQty(pkt.getString("minqty"));	//购买起点金额
		    			info.setBondAvailableAmount(pkt.getString("bondavlamt"));//债券可购回余额 
		    			info.setMarket(pkt.getString("market"));	//交易市场 
		    			// A missing contmaxdays value becomes "1".
		    			if(pkt.getString("contmaxdays")==null){ //购回最大交易天数
		    				info.setMaxDays("1");	
		    			}else{
		    				info.setMaxDays(pkt.getString("contmaxdays"));			
		    			}
		    			// Only "1" turns auto-renew on; "0", null and any other value leave it
		    			// off.
		    			if("0".equals(pkt.getString("autobuyflag"))){ //协议是否自展期   
		    				info.setAutoRenew(false);	//否
		    			}else{
		    				if("1".equals(pkt.getString("autobuyflag"))){
		    					info.setAutoRenew(true); //是
		    				}else{
		    					info.setAutoRenew(false);
		    				}
		    			}   			
						stockInfoMap.put(stockCode, info);
						pkt.moveNext();
					}
					

					// String.split drops trailing empty strings, so "A,B," gives the two codes A
					// and B with no empty item for the final comma.
					stockCodes = sb.toString().split(",");
					stockNames = sbName.toString().split(",");

					if (stockCodes != null) {
						ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(
								getContext(), R.layout.spinner_item,
								stockCodes);
						stockCodeSpinner.setAdapter(myAdapter);
						myAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
						myAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		
		// Order result: on success the form is reset and a dialog shows the entrust number; on
		// failure the parser's message is shown and the form is still reset.
		case 0:
			// 交易回报
			EntrustResult result = new EntrustResult();
			if (result.parse(data)) {
				onShow();
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
				alert.setTitle("委托提示");
				alert.setMessage("委托已提交。委托编号为" + result.entrustNo);
				alert.setPositiveButton("确认", new EntrustResultDialogListener(this));
				alert.show();
			} else {
				showAlert("提示", result.message, "确定");
				onShow();
			}
			break;
		// Available-amount response: the num and fundavl fields of the first packet feed the
		// maximum-amount and fund views.
		case 2:
			// 可购余额
			packSet = EnoPacket.parse(data);
			if (packSet.length > 0) {
				if (packSet.length > 0 && packSet[0] != null){
					packSet[0].moveFirst();
					// 可购余额
					String amount = packSet[0].getString("num");
					// 可用资金
					String totalFund = packSet[0].getString("fundavl");

					String maxEntrustAmount = amount;
					// Any num value containing a lowercase o is shown as 0, for example "no" shows
					// "0"; a null num is passed on unchanged.
					if (maxEntrustAmount != null
							&& maxEntrustAmount.indexOf("o") >= 0) {
						maxEntrustAmount = "0";
					}
					totalFundView.setText(totalFund);
					maxAmountView.setText(maxEntrustAmount);
				}
			}
			break;
			
		}
		}else{
			showAlert("请求异常", session.getLastError(), "确定");
		}
	}

	@Override
	public final void load() {
		
// requestType picks the request; each branch sends it with this page as the callback, the same
// 0x24 byte and a progress indicator.
if(this.requestType == 0){
		

		// The amount is re-read from the edit field here. holderId, stockName, limitFlag and
		// lastDate are the values left by the last checkInput.
		String param = TradeConfig.buildEntrustRequest("1K", amountEdit
					.getText().toString(), "",
							selectedCode, "1",
							this.holderId, stockName, limitFlag,
							lastDate);


		// Order request: the product code comes from selectedCode, set by the last
		// available-amount request.
		EnoRequest j_request = new EnoRequest((Activity)(getContext()), session);
		j_request.setShowProgress(true);
		j_request.send(this.requestType, param, this, (byte) 0x24, false);
}else if(this.requestType == 1){
	
	//获取交易参数
	String param = TradeConfig.buildParamRequest();
	

	EnoRequest j_request = new EnoRequest((Activity)(getContext()), session);
	j_request.setShowProgress(true);
	j_request.send(this.requestType, param, this, (byte) 0x24, false);
}else if(this.requestType == 2){
	
	//可购余额
	selectedCode = stockCodeSpinner.getSelectedItem().toString();
	// The available amount is asked for the holderId current at this point, which onDataLoaded and
	// validateInput set.
	String param = TradeConfig.buildAvailableRequest(
			selectedCode, "1K", "", holderId, "1");
	
	EnoRequest j_request = new EnoRequest((Activity)(getContext()), session);
	j_request.setShowProgress(true);
	j_request.send(this.requestType, param, this, (byte) 0x24, false);
}
	
	}

	/**
	 * Returns false without any dialog when validateInput rejects the input. Confirm and cancel are
	 * handled by EntrustConfirmListener and EntrustCancelListener.
	 */
	@Override
	public final boolean checkInput() {
		boolean ok = validateInput();
		if (!ok) {
			return false;
		}
		// The dialog repeats the form values, with the product name taken from the name view at
		// this moment.
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		LinearLayout yesnoLayout = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.ctrade_bjhg_message, null);
		TextView orderTypeView = (TextView) yesnoLayout.findViewById(R.id.ctrade_bsvalue);
		orderTypeView.setText("天天利买入委托");
		orderTypeView.setTextColor(Color.RED);
		TextView stockHolderView = (TextView) yesnoLayout.findViewById(R.id.ctrade_holderidvalue);
		stockHolderView.setText(holderId);
		TextView stockCodeView = (TextView) yesnoLayout.findViewById(R.id.ctrade_codevalue);
		stockCodeView.setText(selectedCode);
		// stockName is captured here and later sent as part of the order request in load.
		stockName = stockNameView.getText().toString();
		TextView stockNameView0 = (TextView) yesnoLayout.findViewById(R.id.ctrade_namevalue);
		stockNameView0.setText(stockName);
		TextView ytmView0 = (TextView) yesnoLayout.findViewById(R.id.ctrade_ytmvalue); 
		ytmView0.setText(ytmView.getText());
		TextView amountView0 = (TextView) yesnoLayout.findViewById(R.id.ctrade_volumnvalue); 
		amountView0.setText(amount);
		TextView limitCheckView0 = (TextView) yesnoLayout.findViewById(R.id.ctrade_limitvalue); 
		limitCheckView0.setText(limitCheck.isChecked() ? "是" : "否");
		LinearLayout isLimitRow = (LinearLayout) yesnoLayout.findViewById(R.id.ctrade_isLimitRow);
		LinearLayout lastDateRow = (LinearLayout) yesnoLayout.findViewById(R.id.ctrade_lastdateRow);
		// The limit row appears only when showLimitRow is true, independent of whether the box is
		// checked.
		if(showLimitRow){
			isLimitRow.setVisibility(View.VISIBLE);
					}else{
			isLimitRow.setVisibility(View.GONE);
		}
			
			// An empty lastDate, as set when the limit box is unchecked, hides the last-date row.
			if (lastDate != null && lastDate.length() > 0) {
			lastDateRow.setVisibility(View.VISIBLE);
		}
			else {
			lastDateRow.setVisibility(View.GONE);
		}
		
		TextView lastDateView0 = (TextView) yesnoLayout.findViewById(R.id.ctrade_lastdatevalue);
		lastDateView0.setText(lastDate);
		alert.setTitle("委托提示");
		alert.setView(yesnoLayout);
		alert.setPositiveButton("确认",
				new EntrustConfirmListener(this));

		alert.setNegativeButton("取消",
				new EntrustCancelListener(this));

		alert.show();
		// Returns true once the dialog is shown, before the user confirms or cancels.
		return true;
	}

	@Override
	protected final void onDataLoaded() {
		// Focus moves to the form and onShow clears any earlier input before the parameters are
		// fetched.
		buyLayout.requestFocus();
		onShow();
							// Only the holderId side effect matters; the returned index is not
							// applied to the spinner, and validateInput later replaces holderId from
							// the spinner.
							findHolderIndex("1");
							// The field must be set before load, since load reads it to choose the
							// parameter request.
							requestType = 1;
							load();
							
	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard only while the view is attached to a window, when the token is
		// non-null.
		if (getWindowToken() != null) {
			((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (v.equals(okButton)) {
			checkInput();
		} else if (v.equals(cancelButton)) {
			// Cancel only resets the form and sends no request.
			onShow();
		}
	}

	@Override
	public final void onShow() {
		// Clears the amount and unchecks the limit box; unchecking fires LimitCheckedListener only
		// when the box was checked before.
		amountEdit.setText("");
		limitCheck.setChecked(false);
		// INVISIBLE keeps the space of the date label and button in the layout, unlike GONE.
		lastDateLabel.setVisibility(View.INVISIBLE);
		lastDateButton.setVisibility(View.INVISIBLE);
	}

}

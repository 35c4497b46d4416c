/*
 * Builds and submits one of three order forms for a row chosen on the list page, picked by the
 * constructor string "JZL1", "JZL12" or "JZL13". initLayout sets the labels, button text and
 * date-row visibility for that mode. onDataLoaded fills the views from the page-data map the list
 * page passed. The OK button runs checkInput, which checks the amount and shows a confirmation
 * dialog built from the current labels and values. load builds the mode's request URL from rowData
 * and the inputs, and onResponse shows a success dialog or the first packet's error. With any
 * other string, no mode branch runs and load sends nothing.
 */
package cn.galvizo.gui.bjhg.jzl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CPageJZLSell extends CBasePage implements View.OnClickListener {
	protected String businessType = null;
	/**
	 * Page-data map read in onDataLoaded; load reads market, closeDate, closeCode, stkcode, secuid
	 * and autoflag from it, so it must be filled before a request is built.
	 */
	protected HashMap rowData = null;
	
	protected LinearLayout rootLayout = null;
	protected TextView titleView = null;

	protected TableRow preDateRow = null;
	protected TextView preDateLabel = null;
	protected Button preDateButton = null;
	protected TextView closeDateLabel = null;
	protected TextView closeDateView = null;
	protected TextView closeCodeLabel = null;
	protected TextView closeCodeView = null;
	protected TextView proCodeLabel = null;
	protected TextView proCodeView = null;
	protected TextView proNameLabel = null;
	protected TextView proNameView = null;
	protected TextView yearRateLabel = null;
	protected TextView yearRateView = null;
	protected TextView closeAmountLabel = null;
	protected TextView closeAmountView = null;
	protected TextView amountLabel = null;
	protected EditText amountEdit = null;
	protected CheckBox  amountCheckBox= null;
	protected TextView amountTipView = null;
	
	protected Button okButton = null;
	protected Button resetButton = null;
	
	public CPageJZLSell(Context context, String preData) {
		super(context);
		businessType = preData;
	}

	private boolean validateInput()
	{
		String value = this.amountEdit.getText().toString();
		// Colons are removed so messages read naturally, e.g. a label of "数量:" gives "请输入数量!".
		String label = ((String)amountLabel.getText()).replace(":", "");
		
		if (value.length() == 0)
		{
			showAlert("系统提示", "请输入"+label+"!", "确定");
			return false;
		}
		try
		{
			// Only parseability is checked: "12a" or a value beyond int range is rejected, while
			// "0" and "-5" pass.
			Integer.parseInt(value);
		}
		catch (Exception e) 
		{
			showAlert("系统提示", "输入的"+label+"有误！", "确定");
			return false;
		}
		
		return true;
	}
	
	final void backToPreEntrust()
	{
		try {
			((AbstractTradeActivity)getContext()).getPageManager().showPage(PageConstants.PAGE_JZL_PREENTRUST, null, PageConstants.PAGELIST_JZL);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		
		this.rootLayout = (LinearLayout)View.inflate(getContext(), R.layout.ctrade_jzl_sell, null);
		this.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.contentLayout.addView(this.rootLayout);
		
		this.titleView = (TextView)this.rootLayout.findViewById(R.id.functitle);
		
		this.preDateRow = (TableRow)this.rootLayout.findViewById(R.id.preDateRow);
		this.preDateLabel = (TextView)this.rootLayout.findViewById(R.id.preDateLab);
		this.preDateButton = (Button) this.rootLayout.findViewById(R.id.preDate);
		// The button's text serves as the chosen date; load sends it as execdate in the JZL13
		// request.
		this.bindDatePicker(preDateButton, -1);
		this.closeDateLabel = (TextView)this.rootLayout.findViewById(R.id.closeDateLab);
		this.closeDateView = (TextView)this.rootLayout.findViewById(R.id.closeDate);
		this.closeCodeLabel = (TextView)this.rootLayout.findViewById(R.id.closeCodeLab);
		this.closeCodeView = (TextView)this.rootLayout.findViewById(R.id.closeCode);
		this.proCodeLabel = (TextView)this.rootLayout.findViewById(R.id.proCodeLab);
		this.proCodeView = (TextView)this.rootLayout.findViewById(R.id.proCode);
		this.proNameLabel = (TextView)this.rootLayout.findViewById(R.id.proNameLab);
		this.proNameView = (TextView)this.rootLayout.findViewById(R.id.proName);
		this.yearRateLabel = (TextView)this.rootLayout.findViewById(R.id.yearRateLab);
		this.yearRateView = (TextView)this.rootLayout.findViewById(R.id.yearRate);
		this.closeAmountLabel = (TextView)this.rootLayout.findViewById(R.id.closeAmountLab);
		this.closeAmountView = (TextView)this.rootLayout.findViewById(R.id.closeAmount);
		this.amountLabel = (TextView)this.rootLayout.findViewById(R.id.amountLab);
		this.amountEdit = (EditText)this.rootLayout.findViewById(R.id.amount);
		this.amountTipView = (TextView)this.rootLayout.findViewById(R.id.amoutTip);
		
		this.okButton = (Button)this.rootLayout.findViewById(R.id.okButton);
		this.resetButton = (Button)this.rootLayout.findViewById(R.id.resetButton);

		// Only JZL13 shows the pre-date row; all three known modes hide the amount tip.
		if (businessType != null && businessType.equals("JZL13"))
		{
			yearRateLabel.setText(getContext().getString(R.string.ctrade_jzl_preyearrate));
			amountLabel.setText(getContext().getString(R.string.ctrade_jzl_bookamount));
			//预约购回
			this.preDateRow.setVisibility(View.VISIBLE);
			okButton.setText("购回预约");
			this.closeAmountLabel.setText("可提前购回数量:");
			amountTipView.setVisibility(View.GONE);
		}
		else if (businessType != null && businessType.equals("JZL12"))
		{
			yearRateLabel.setText(getContext().getString(R.string.ctrade_jzl_promiserate));
			amountLabel.setText(getContext().getString(R.string.ctrade_jzl_termamount));
			okButton.setText("续做调整");
			this.closeAmountLabel.setText("可续做数量:");
			amountTipView.setVisibility(View.GONE);
		}
		else if (businessType != null && businessType.equals("JZL1"))
		{
			yearRateLabel.setText(getContext().getString(R.string.ctrade_jzl_preyearrate));
			amountLabel.setText(getContext().getString(R.string.ctrade_jzl_preamount));
			okButton.setText("提前购回");
			this.closeAmountLabel.setText("可提前购回数量:");
			amountTipView.setVisibility(View.GONE);
		}
		
		this.okButton.setOnClickListener(this);
		this.resetButton.setOnClickListener(this);
	}

	@Override
	public final boolean checkInput() {
		
		// The dialog is built only once the amount is valid; returning true here means only that
		// it was shown, not that the user confirmed.
		if(!validateInput()) {
			return false;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		List contentList = new ArrayList();
		List tempList = new ArrayList();
		TextView tempView = new TextView(getContext());
		tempView.setText("操作类别:");
		tempList.add(tempView);
		tempView = new TextView(getContext());
		// The operation row is the title text set in onDataLoaded, prefixed with "金自来" and shown
		// in green.
		tempView.setText("金自来" + this.titleView.getText().toString());
		tempView.setTextColor(Color.GREEN);
		tempList.add(tempView);
		
		contentList.add(tempList);
		
		// Each pair reads its label from the form, so the mode-specific labels set in initLayout
		// carry into the confirmation.
		contentList.add(this.createLabelPairView(this.closeDateLabel.getText().toString(), this.closeDateView.getText().toString()));
		contentList.add(this.createLabelPairView(this.closeCodeLabel.getText().toString(), this.closeCodeView.getText().toString()));
		contentList.add(this.createLabelPairView(this.proCodeLabel.getText().toString(), this.proCodeView.getText().toString()));
		contentList.add(this.createLabelPairView(this.proNameLabel.getText().toString(), this.proNameView.getText().toString()));
		contentList.add(this.createLabelPairView(this.yearRateLabel.getText().toString(), this.yearRateView.getText().toString()));
		contentList.add(this.createLabelPairView(this.closeAmountLabel.getText().toString(), this.closeAmountView.getText().toString()));
		contentList.add(this.createLabelPairView(this.amountLabel.getText().toString(), this.amountEdit.getText().toString()));
		// JZL1 and JZL13 get a note that early repurchase earns the early-repurchase yearly rate;
		// other modes get the plain prompt, with no value column.
		contentList.add(this.createLabelPairView((businessType!=null&&(businessType.equals("JZL1")||businessType.equals("JZL13")))?"提前购回该笔业务，将按提前购回\n年收益率计息，是否确认以上委托？":"是否确认以上委托?", null));
		LinearLayout contentLayout = this.createTable(contentList);
		
		builder.setTitle("操作委托确认");
		builder.setView(contentLayout);
		builder.setPositiveButton("确认", new ConfirmOrderListener(this));
		builder.setNegativeButton("取消", new CancelOrderListener(this));
		builder.show();
		
		return true;
	}
	
	@Override
	public final void load() {
		String queryUrl = null;
		StringBuffer sb = null;
		
		// Only requestType 0 builds an order; other values return without sending.
		switch(this.requestType) {
		case 0://委托
			if (businessType != null && businessType.equals("JZL1"))
			{//提前购回
				sb = new StringBuffer();
				// For JZL1 the URL reads "TC_MFUNCNO=500&TC_SFUNCNO=152&" plus the common params,
				// then market, brkqty (the typed amount), matchdate, matchcode and action=0.
				sb.append("TC_MFUNCNO=").append("500").append("&");				
				sb.append("TC_SFUNCNO=").append("152").append("&");
				
				sb.append(TradeConfig.commonParams);
				
				sb.append("&").append("market=").append((String)rowData.get("market"));
				sb.append("&").append("brkqty=").append(this.amountEdit.getText().toString());
				sb.append("&").append("matchdate=").append((String)rowData.get("closeDate"));
				sb.append("&").append("matchcode=").append((String)rowData.get("closeCode"));			
				sb.append("&").append("action=0");
				
				queryUrl = sb.toString();
			}
			else if (businessType != null && businessType.equals("JZL12"))
			{//续做调整
				sb = new StringBuffer();
				sb.append("TC_MFUNCNO=").append("500").append("&");				
				sb.append("TC_SFUNCNO=").append("260").append("&");
				
				sb.append(TradeConfig.commonParams);
				
				sb.append("&").append("market=").append((String)rowData.get("market"));
				// JZL12 sends the typed amount as adjustqty instead of brkqty and adds no action
				// parameter.
				sb.append("&").append("adjustqty=").append(this.amountEdit.getText().toString());
				sb.append("&").append("matchdate=").append((String)rowData.get("closeDate"));
				sb.append("&").append("matchcode=").append((String)rowData.get("closeCode"));
				queryUrl = sb.toString();
			}
			else if (businessType != null && businessType.equals("JZL13"))
			{//大额购回
				sb = new StringBuffer();
				sb.append("TC_MFUNCNO=").append("500").append("&");				
				sb.append("TC_SFUNCNO=").append("1520").append("&");
				
				sb.append(TradeConfig.commonParams);
				
				sb.append("&").append("market=").append((String)rowData.get("market"));
				sb.append("&").append("matchdate=").append((String)rowData.get("closeDate"));
				sb.append("&").append("matchcode=").append((String)rowData.get("closeCode"));
				// JZL13 takes execdate from the date button and prodcode from the displayed
				// product code, while the rest come from rowData.
				sb.append("&").append("execdate=").append(this.preDateButton.getText().toString());
				sb.append("&").append("prebooktype=2");
				sb.append("&").append("action=").append("A");
				sb.append("&").append("stkcode=").append((String)rowData.get("stkcode"));
				sb.append("&").append("secuid=").append((String)rowData.get("secuid"));
				sb.append("&").append("prodcode=").append(this.proCodeView.getText().toString());
				sb.append("&").append("matchqty=").append(this.amountEdit.getText().toString());
				sb.append("&").append("autoflag=").append((String)rowData.get("autoflag"));
				// enddate and sysdate are sent with empty values.
				sb.append("&").append("enddate=");
				sb.append("&").append("sysdate=");
				queryUrl = sb.toString();
			}
			
			// queryUrl stays null when businessType matches no mode, and then no request is made.
			if (queryUrl == null) {
				break;
			}
			EnoRequest request;
			request = new EnoRequest((Activity)getContext(), session);
			request.setShowProgress(true);
			request.setCancelable(false);
			request.send(this.requestType, queryUrl.toString(), this, (byte) 36, false);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onResponse(int info, byte[] value,boolean isIncrement) 
	{		
		if (isIncrement || value == null)
		{
			// Same error handling as the list page: the session's last error if it is non-empty,
			// otherwise the generic text.
			showAlert("请求异常", session!=null?(session.getLastError()!=null&&session.getLastError().length()>0?session.getLastError():"请求数据异常"):"请求数据异常", "确定");
		}
		else
		{
			switch(info) {
			case 0:
				
				// 解析数据
				EnoPacket[] packets = EnoPacket.parse(value);
				if(packets.length > 0) {
					// Only the first parsed packet decides success; an empty parse shows nothing
					// at all.
					if(packets.length > 0 && packets[0] != null && !packets[0].hasError()) {
						StringBuffer buffer = new StringBuffer();
						buffer.append("金自来").append(this.titleView.getText().toString());
						buffer.append("委托已提交。");
						
						String successMessage = buffer.toString();
						AlertDialog.Builder  builder = new AlertDialog.Builder(getContext());
						// The dialog can't be dismissed by back or outside touch, so the user must
						// press OK, handled by OrderSubmittedListener.
						builder.setMessage(successMessage).setTitle("提示").setCancelable(false)
				               .setPositiveButton("确定", new OrderSubmittedListener(this));
				    	dialog = builder.create();
				    	dialog.show();
				    	AbstractTradeActivity.registerDialog(dialog,null);
					}
					else {
						showAlert("提示", packets[0].getErrorMessage(), "确定");
					}
				}
				
				break;
	
			default:
	
				break;
			}
		}
	}

	@Override
	public final void onDataLoaded() {		
		// The map is the one openTradePage on the list page built, keyed as "title", "closeDate",
		// "callrate" and so on.
		this.rowData = (HashMap)super.getPageData();

		if (this.rowData != null)
		{
			this.titleView.setText((CharSequence)rowData.get("title"));

			this.closeDateView.setText((CharSequence)rowData.get("closeDate"));
			this.closeCodeView.setText((CharSequence)rowData.get("closeCode"));
			this.proCodeView.setText((CharSequence)rowData.get("proCode"));
			this.proNameView.setText((CharSequence)rowData.get("proName"));
			
			// The rate and quantity shown depend on the mode: JZL1 and JZL13 use callrate and
			// remainqty, JZL12 uses lastrate and cancontqty; a callrate of "3.5" shows as "3.5%".
			if (businessType != null && (businessType.equals("JZL1") || businessType.equals("JZL13")))
			{//提前购回 大额购回预约
				this.yearRateView.setText((String)rowData.get("callrate")+"%");	
				this.closeAmountView.setText((CharSequence)rowData.get("remainqty"));
			}
			else if (businessType != null && businessType.equals("JZL12"))
			{
				this.yearRateView.setText((String)rowData.get("lastrate")+"%");
				this.closeAmountView.setText((CharSequence)rowData.get("cancontqty"));
			}
		}
		
		// The amount is cleared on every load, even when no page data was passed.
		this.amountEdit.setText("");
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(this.okButton)) {
			checkInput();
		}
		else if(v.equals(this.resetButton)) {
			// Reset leaves the form and returns to the pre-entrust list page instead of clearing
			// fields.
			backToPreEntrust();
		}
	}
	
}

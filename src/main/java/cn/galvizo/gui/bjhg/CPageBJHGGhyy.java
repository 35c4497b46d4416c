/*
 * Shows one contract taken from the page data and submits an early buyback reservation for it.
 * onDataLoaded reads named values out of the page data string into the text views, and the user
 * picks an execution date on a date button. OK runs checkInput, which builds a confirmation
 * message from that date and hands this page to its listeners; with requestType 0, load sends the
 * raw page data plus the date. onResponse shows the returned sno or the packet's error message,
 * and cancel switches to the reservation query list.
 */
package cn.galvizo.gui.bjhg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

public class CPageBJHGGhyy extends CBasePage implements View.OnClickListener {
	private TextView orderDateView ; 	//委托日期
	private TextView stockCodeView;		//证券代码
	private TextView stockNameView = null;		//证券名称
	private TextView matchQtyView ;				//成交数量
	private TextView matchAmtView ;				//成交金额
	private TextView lastRateView;			// 协议购回收益率
	private TextView matchCodeView = null;
	private LinearLayout extendRow;
	private Button execDateButton = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private LinearLayout layout;

	public CPageBJHGGhyy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CPageBJHGGhyy(Context context) {
		super(context);
	}

	@Override
	protected final void initLayout() {
		super.initFullLayout();
		layout = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.ctrade_bjhg_ghyy, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layoutParams);
		contentLayout.addView(layout);
		
		orderDateView= (TextView) layout.findViewById(R.id.entDate);
		stockCodeView = (TextView) layout.findViewById(R.id.stockCodeedit);
		stockNameView = (TextView) layout.findViewById(R.id.stockNameValue);
		matchQtyView = (TextView) layout.findViewById(R.id.matchQty);
		matchAmtView = (TextView) layout.findViewById(R.id.matchAmt);
		lastRateView = (TextView) layout.findViewById(R.id.lastRaten);
		matchCodeView = (TextView) layout.findViewById(R.id.matchCode);
		extendRow= (LinearLayout) layout.findViewById(R.id.extendRow);
		execDateButton = (Button) layout.findViewById(R.id.execDate);
		bindDatePicker(execDateButton, -1);
		okButton = (Button) layout.findViewById(R.id.button_ok);
		cancelButton= (Button) layout.findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean failed) {
		
		if (!failed && data != null) {
		switch(type) 
		{
		// Reservation result; any other response type is ignored.
		case 0:
			// 交易回报
			EnoPacket[] packSet = EnoPacket.parse(data);
			// An empty packet array ends handling with no message.
			if (packSet.length == 0){
				break;
			}
			// A non-empty first packet counts as success and its sno is shown as the entrust
			// number.
			if (packSet.length > 0 && packSet[0] != null&&!packSet[0].isEmpty()){
				packSet[0].moveFirst();
				String sno = packSet[0].getString("sno");
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
				alert.setTitle("委托提示");
				alert.setMessage("委托已提交。委托编号为" + sno);
				alert.setPositiveButton("确认", new GhyyResultDialogListener(this));
				alert.show();
				
			} else if (packSet.length > 0 && packSet[0] != null
					&& packSet[0].getErrorMessage() != null&&packSet[0].getErrorMessage().length() != 0) {
				showAlert("提示", packSet[0].getErrorMessage(), "确定");
			}
			break;
		}
		}else{
			showAlert("请求异常", session.getLastError(), "确定");
		}
	}

	@Override
	public final void load() {
		
		if(this.requestType == 0){
			// The page data is appended as it stands, so it has to start with "&" to keep the
			// fields apart, as the string built in CPageBJHGQryGhyy does.
			String param = "TC_MFUNCNO=500&TC_SFUNCNO=1520&"+TradeConfig.commonParams
								+ "&action" + "=" + "A"
								+ "&market" + "=" + "1"
								+ ((String) getPageData())
								+ "&execdate" + "=" + execDateButton.getText().toString();
			EnoRequest j_request = new EnoRequest((Activity)(getContext()), session);
			j_request.setShowProgress(true);
			j_request.send(this.requestType, param, this, (byte) 0x24, false);
		}
	}

	@Override
	public final boolean checkInput() {
		// The button text must hold at least eight characters in year-month-day order; it is cut
		// 4+2+2 into year, month and day, and a shorter text makes substring throw
		// StringIndexOutOfBoundsException.
		String execDate = execDateButton.getText().toString();
		String msg = "该笔合约申请提前购回预约执行日期：";
		msg += execDate.substring(0, 4)+"年";
		msg += execDate.substring(4, 6)+"月";
		msg += execDate.substring(6, 8)+"日";
		msg += "，是否确认？";
		new AlertDialog.Builder(getContext())
		.setTitle("提前购回预约确认")
		.setMessage(msg)
		.setCancelable(true)
		.setPositiveButton("确定", new GhyyConfirmListener(this))
		.setNegativeButton("取消", new GhyyCancelListener(this))
		.show();	
		// Returns true as soon as the dialog is shown, before the user answers.
		return true;
	}

	@Override
	protected final void onDataLoaded() {
		layout.requestFocus();
		// Each key read here, from orderdate to matchcode, is one of the keys CPageBJHGQryGhyy
		// writes into its page data.
		String pageData = (String) getPageData();
		orderDateView.setText(getUrlParam(pageData, "orderdate"));
		stockCodeView.setText(getUrlParam(pageData, "pdctcode"));
		stockNameView.setText(getUrlParam(pageData, "pdctname"));
		matchQtyView.setText(getUrlParam(pageData, "matchqty"));
		matchAmtView.setText(getUrlParam(pageData, "matchamt"));
		lastRateView.setText(getUrlParam(pageData, "lastrate"));
		matchCodeView.setText(getUrlParam(pageData, "matchcode"));

	}

	@Override
	public void onClick(View v) {
		if (getWindowToken() != null) {
			((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// OK only opens the confirmation; the request itself goes through the confirm listener.
		if (v.equals(okButton)) {
			checkInput();
		} else if (v.equals(cancelButton)) {
			// Cancel sends no request and switches to the reservation query list with its own
			// query string.
			getContentManager().switchPage(PageConstants.PAGE_BJHG_QRY_YYSQ, "tc_mfuncno=500&tc_sfuncno=151&market=1&qrytype=3&fixedfieldname=pdctname&unlist=|autoflag|brkcontflag|", PageConstants.PAGELIST_BJHG);
		}
	}
}

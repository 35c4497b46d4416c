/*
 * Lets the user withdraw a corporate-action declaration from a form filled with a record passed to
 * the page. onDataLoaded reads the page data map into orderData and fills read-only fields plus an
 * editable amount. The OK button checks the amount and shows a confirmation table whose buttons
 * use listener classes. sendCancelRequest builds request type 10 from orderData and the amount,
 * and onResponse reports the returned contract number. orderData is shared state linking these
 * steps, and the reset button returns to the query page.
 */
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/************************************************
 * 功能名:     撤销公司行为申报
 *
 ************************************************/
public class CPageCancelAction extends CBasePage implements View.OnClickListener
{	
	private LinearLayout rootView = null;
	
	private TextView holderText = null;
	private TextView stockCodeText = null;
	private TextView stockNameText = null;
	private TextView serviceTypeText = null;
	private TextView actionNoText = null;	
	/**
	 * Package-visible because sendCancelRequest reads it when the request is built.
	 */
	EditText amountEdit = null;
	
	private Button okButton = null;
	private Button resetButton = null;
	
	/**
	 * Raw map read by string keys: stockholderId, stockCode, serviceTypeName, serviceType,
	 * actionNo and amount.
	 */
	HashMap orderData = null;	
	
	//构造参数
	public CPageCancelAction(Context context) 
	{
		super(context);		
	}

	//提交公司行为撤销申报
	void sendCancelRequest()
	{
		// Without page data nothing is sent.
		if (orderData == null || orderData.size() == 0)
		{
			return;
		}
		
		String stockCode = (String) orderData.get("stockCode");
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("tc_mfuncno=500&tc_sfuncno=3003");
		buffer.append("&");
		buffer.append(TradeConfig.commonParams);
		buffer.append("&settno=");
		buffer.append("&stk_code=").append(stockCode);
		buffer.append("&hk_dle_type=HSB");
		buffer.append("&hk_type=").append((String) orderData.get("serviceType"));
		// The quantity is sent with a leading minus, so an entered "500" goes out as
		// declare_quan=-500.
		buffer.append("&declare_quan=-").append(amountEdit.getText().toString());
		buffer.append("&org_no=").append((String) orderData.get("actionNo"));
		buffer.append("&trdacct=").append((String) orderData.get("stockholderId"));
		// int_org reuses the orgid value already in TradeConfig.commonParams.
		String orgId = CBasePage.getUrlParam(TradeConfig.commonParams, "orgid");
		buffer.append("&int_org=").append(orgId);
		
		EnoRequest request = new EnoRequest((Activity) getContext(), session);
		request.setShowProgress(true);
		// Type 10 routes the reply to the matching case in onResponse.
		request.send(10, buffer.toString(), this, (byte) 36, false);
	}

	//返回可撤销公司行为查询页面
	final void showActionQueryPage()
	{
		try 
		{
			// If the context is not an AbstractTradeActivity the cast throws; the exception is
			// printed and the page does not change.
			AbstractTradeActivity tradeActivity = (AbstractTradeActivity) getContext();
			tradeActivity.getPageManager().showPage(PageConstants.PAGE_GGT_QUERY_CAN_CANCEL_ACTION,
					"tc_mfuncno=500&tc_sfuncno=3005&unlist=|hk_dle_type|hk_type|", PageConstants.PAGELIST_GGT);
		} 
		catch (Exception e) 
		{		
			e.printStackTrace();
		}
	}
	
	//初始化界面
	@Override
	public final void initLayout()
	{
		super.initFullLayout();

		rootView = (LinearLayout) View.inflate
				(getContext(), R.layout.ctrade_ggt_cancel_action, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT) );
		contentLayout.addView(rootView);
		
		holderText = (TextView) rootView.findViewById(R.id.tvStockHolder);
		stockCodeText = (TextView) rootView.findViewById(R.id.tvStockCode);
		serviceTypeText = (TextView) rootView.findViewById(R.id.tvServiceType);
		actionNoText = (TextView) rootView.findViewById(R.id.tvActionNo);
		amountEdit = (EditText) rootView.findViewById(R.id.etAmount);
		
		okButton = (Button) rootView.findViewById(R.id.okButton);
		resetButton = (Button) rootView.findViewById(R.id.resetButton);
		
		okButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}
    		
	@Override
	public final void onResponse(int type, byte[] data, boolean failed)
	{		
		// Failed or empty replies are dropped without an alert.
		if (failed || null == data)
		{
			return;
		}
		
		try
		{
			EnoPacket[] packets = EnoPacket.parse(data);
			if (packets.length == 0)
			{
				return;
			}
			
			switch (type)
			{
			case 10:
				if (packets[0].isError())
				{
					showAlert("提示", packets[0].getErrorMessage(), "确定");
					break;
				}
				
				packets[0].moveFirst();
				// The contract number is read from the first row's serial_no column after moving
				// to it.
				String msg = "公司行为撤销申报已提交。合同号为" + packets[0].getValue("serial_no");
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(msg).setTitle("提示").setCancelable(false).setPositiveButton("确定",
								new CancelActionOkListener(this));
				// The dialog is stored in the inherited dialog field and registered with
				// AbstractTradeActivity.
				dialog = builder.create();
				dialog.show();
				AbstractTradeActivity.registerDialog(dialog, null);				
				break;
				
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void onDataLoaded()
	{
		// The amount is cleared first, so a page opened without data shows an empty field.
		amountEdit.setText("");
		orderData = (HashMap) getPageData();
		
		if (orderData == null)
		{
			return;
		}
		
		String stockHolder = (String) orderData.get("stockholderId");
		
		holderText.setText(stockHolder);
		stockCodeText.setText((CharSequence) orderData.get("stockCode"));
		serviceTypeText.setText((CharSequence) orderData.get("serviceTypeName"));
		actionNoText.setText((CharSequence) orderData.get("actionNo"));
		// The amount is prefilled from the record and can then be edited before submitting.
		amountEdit.setText((CharSequence) orderData.get("amount"));
	}

	@Override
	public void onClick(View v) 
	{
		if (v.equals(okButton))
		{
			String amount = amountEdit.getText().toString();
			boolean isDataOK = true;
			
			// Only an empty string or the exact text "0" is rejected here; any other text goes on
			// to confirmation.
			if (amount.length() == 0 || amount.equals("0"))
			{
				isDataOK = false;
				showAlert("系统提示", "请输入撤销数量!", "确定");
			}
			
			if (isDataOK)
			{
				// Label/value rows for the confirmation table; the last row holds the question
				// under a blank label.
				List pairs = new ArrayList<>();
				pairs.add(createLabelPair("　委托类别:", "公司行为撤销", (Activity) getContext()));
				pairs.add(createLabelPair("　股东代码:", 
						(String) orderData.get("stockholderId"), (Activity) getContext()));
				pairs.add(createLabelPair("　证券代码:", 
						(String) orderData.get("stockCode"), (Activity) getContext()));				
				pairs.add(createLabelPair("　业务类型:", 
						(String) orderData.get("serviceTypeName"), (Activity) getContext()));
				pairs.add(createLabelPair("　行为代码:", 
						(String) orderData.get("actionNo"), (Activity) getContext()));				
				pairs.add(createLabelPair("　撤销数量:", 
						amountEdit.getText().toString(), (Activity) getContext()));	
				pairs.add(createLabelPair("　　", "是否确认以上公司行为撤销申报?", (Activity) getContext()));	
				
				AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getContext());
		 
				LinearLayout rootView = createTableLayout(pairs, (Activity) getContext());
				
				builder.setTitle("委托确认提示");
				builder.setView(rootView);
				builder.setPositiveButton("确定", new CancelActionConfirmListener(this));
				builder.setNegativeButton("取消", new CancelActionDismissListener(this));
				
				builder.show();
			}
		}
		
		// Reset leaves this page for the cancellable-action query instead of clearing the fields.
		if (v.equals(resetButton))
		{
			showActionQueryPage();
		}
	}	
}

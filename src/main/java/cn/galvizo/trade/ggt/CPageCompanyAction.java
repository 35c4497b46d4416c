/*
 * Builds a form for declaring a corporate action on a Hong Kong stock and sends it to the trade
 * server. The user enters a five-character stock code. A name lookup (request type 1) fills in the
 * stock name and reloads the holder list. Pressing confirm runs the field checks in a fixed order
 * and then shows a summary dialog whose positive button leads to the declaration request (request
 * type 2). onResponse routes each reply by that same type number, and a successful declaration
 * shows the returned serial number and clears the form.
 */
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.widget.OptionSpinner;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.ggt.widget.StockHolderSelectorBase;

import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;

import java.util.ArrayList;
import java.util.List;

public class CPageCompanyAction extends CBasePage implements View.OnClickListener {

    /**
     * Built from an option string of "name|code" pairs. Its selected code is what gets sent as
     * hk_type, and the placeholder entry carries code "0".
     */
    private OptionSpinner serviceTypeSelector;
    protected LinearLayout rootView = null;
    protected Spinner stockHolderSpinner = null;	//股东代码
    protected EditText stockCodeInput = null;	//标的证券
    protected TextView stockNameText = null; 
    protected Spinner serviceTypeSpinner = null; //业务类型
    protected EditText actionNoInput = null;
    protected EditText amountInput = null;
    protected Button confirmButton = null;
    protected Button resetButton = null;
    
    /**
     * Fills stockHolderSpinner and supplies the holder whose secuid is sent as trdacct. Both
     * onClick and submitDeclaration read its current selection.
     */
    protected StockHolderSelectorBase stockHolderHelper = null;
    
	public CPageCompanyAction(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		
		super.initFullLayout(); 
		
		rootView = (LinearLayout) inflate(getContext(), R.layout.ctrade_ggt_action, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The inflated form goes into the base page's contentLayout, so initFullLayout must run
		// first to create it.
		contentLayout.addView(rootView);
		
		stockHolderSpinner = (Spinner) rootView.findViewById(R.id.stockHolderSpinner);
		stockCodeInput = (EditText) rootView.findViewById(R.id.etStockCode);
		stockNameText = (TextView) rootView.findViewById(R.id.etStockName);
		serviceTypeSpinner = (Spinner) rootView.findViewById(R.id.spServiceType);
		actionNoInput = (EditText) rootView.findViewById(R.id.etActionNo);
		amountInput = (EditText) rootView.findViewById(R.id.etAmount);
		confirmButton = (Button) rootView.findViewById(R.id.okButton);
		resetButton = (Button) rootView.findViewById(R.id.resetButton);
		
		confirmButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		// Both helpers keep a reference to this page. The watcher object needs no field because it
		// holds its own link to stockCodeInput.
		stockHolderHelper = new StockHolderSelector(this, stockHolderSpinner);
		new StockCodeWatcher(this, stockCodeInput);
		
		// The first entry, code "0", is the "please choose" placeholder that onClick rejects. For
		// example, choosing the third entry gives code H64.
		serviceTypeSelector = new ServiceTypeSelector(this, this.serviceTypeSpinner, "请选择业务类型|0,公司收购|H63,公司招股|H64,供股行权|H65,红利现金选择权|H66");
	}

	@Override
	public final void onResponse(int type, byte[] data, boolean failed) {
		
		// Responses flagged failed, and null payloads, are ignored without any message.
		if (failed || data == null) {
			return;
		}
		
		try {
			
			EnoPacket[] packets = EnoPacket.parse(data);
			// A reply with no packets is dropped silently, like a failed one, so no alert appears.
			if (packets.length == 0) return;
			
			switch (type) {
			case 1:	// 查询证券名称
				if (packets.length == 0 || packets[0] == null) return;
				if (packets[0].isError()) {
					
					EnoPacket packet = packets[0];
					showAlertDialog("提示", packet.getErrorMessage(), "确定", getContext());
					break;
					
				} else {
					// 更新证券名称
					try {
						EnoPacket packet = packets[0];
						String stockName = packet.getString("name");
						stockNameText.setText(stockName);
						
						// Once a name lookup succeeds, the holder list is reloaded with the same
						// argument "5" that resetForm uses.
						stockHolderHelper.loadHolders("5");	//查询股东代码
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
				break;
				
			case 2: // 申报结果
				if(packets.length == 0 || packets[0] == null)	return;
				if (packets[0].isError()) {
					
					EnoPacket packet = packets[0];
					showAlert("提示", packet.getErrorMessage(), "确定");
					break;
					
				} else {
					
					EnoPacket packet = packets[0];
					// The cursor is set to the first row before serial_no is read, so the number
					// comes from that row.
					packet.moveFirst();
					String serialNo = packet.getValue("serial_no");
					showAlert("提示", "公司行为申报已提交。合同号为" + serialNo, "确定");

					// 清空表单
					resetForm();
				}
				
				break;				 
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final void onDataLoaded() {
		
		if(rootView != null) {
			rootView.requestFocus();
		}
		
		// Every time the page data loads, the form starts empty and the holder list is refreshed.
		resetForm();
	}

	// 查询证券名称
	protected final void queryStockName()
	{
		String stockCode = this.stockCodeInput.getText().toString();		
		// The lookup runs only for codes exactly five characters long. Shorter or longer input
		// sends nothing and leaves the old name in place.
		if (stockCode.length() != 5) 
		{
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=31000&tc_sfuncno=1003");
		sb.append("&code=" + stockCode).append(".6");

		EnoRequest req = new EnoRequest((Activity)getContext(), session);
		req.setShowProgress(false);		
		// Type 1 ties this reply to the name-lookup branch of onResponse. No progress indicator is
		// shown for this background lookup.
		req.send(1, sb.toString(), this, (byte) 0, false);
		
	}
	
	//提交申报
	protected final void submitDeclaration() {
		String stockCode = this.stockCodeInput.getText().toString();
		// The same five-character rule applies here as in queryStockName and onClick, so a code
		// that fails it sends nothing.
		if (stockCode.length() != 5) return;
		
		AccountInfo holder = stockHolderHelper.getSelected();
		String stockHolderId = holder.secuid;
		String amount = amountInput.getText().toString();
		
		// 发送申报包
		StringBuffer sb = new StringBuffer();
		sb.append("tc_mfuncno=500&tc_sfuncno=3003");
		// The shared account parameters from TradeConfig are appended whole, and settno is sent
		// empty.
		sb.append("&").append(TradeConfig.commonParams);
		sb.append("&settno=");
		sb.append("&stk_code=").append(stockCode);
		sb.append("&hk_dle_type=").append("HSB");
		sb.append("&hk_type=").append(serviceTypeSelector.getSelectedCode());
		sb.append("&declare_quan=").append(amount);
		sb.append("&org_no=").append(actionNoInput.getText()
				.toString());
		sb.append("&trdacct=").append(stockHolderId);
		
		// int_org is copied from the orgid parameter inside those same shared parameters.
		String intOrgId = getUrlParam(TradeConfig.commonParams, "orgid");
    	sb.append("&int_org=").append(intOrgId);
		
		EnoRequest req = new EnoRequest((Activity)getContext(), session);
		req.setShowProgress(true);		
		// Type 2 routes the reply to the declaration branch of onResponse, and a progress
		// indicator is shown while it runs.
		req.send(2, sb.toString(), this, (byte) 36, false);
	}

	@Override
	public void onClick(View v) {
		
		if (v.equals(confirmButton)) {
			//提交前检查表单字段是否正确
			boolean ok = true;
			
			//检查股东代码是否选择
			AccountInfo holder = this.stockHolderHelper.getSelected();
			// Each later check runs only while ok is still true, so the user sees just the first
			// failing field's alert.
			if(null == holder || null == holder.secuid) {
				showAlert("系统提示", "没有可用股东代码!", "确定");
				ok = false;
			}
			
			//检查标的证券代码
			if(ok) {
				String stockCode = stockCodeInput.getText().toString();
				String stockName = stockNameText.getText().toString();
				if (stockCode.length() == 0) {
					showAlert("提示", "请输入证券代码!", "确定");
					ok = false;
				} else
				if (stockCode.length() != 5){
					showAlert("提示", "输入的证券代码有误!", "确定");
					ok = false;
				}

			}
			
			//选择业务代码类型
			if(ok) {
				String serviceType = this.serviceTypeSelector.getSelectedCode();
				// The placeholder code "0" counts as no selection, as do a null or empty code.
				if(null == serviceType || serviceType.length() ==0 || serviceType.equals("0")) {
					ok = false;
					showAlert("提示", "请选择业务类型!", "确定"); 
				}
			}
			
			//输入行为代码
			if(ok) {
				String actionCode = actionNoInput.getText().toString();
				// Trimming means input made only of spaces counts as empty.
				if(null == actionCode || actionCode.trim().length() == 0) {
					showAlert("提示", "请输入行为代码!", "确定"); 
					ok = false;
				}
			}
			
			//输入申报数量
			if(ok) {
				String amount = amountInput.getText().toString();
				if(null == amount || amount.trim().length()==0) {
					showAlert("提示", "请输入申报数量!", "确定"); 
					ok = false;
				}
			}
			
			//显示下单提示框
			if(ok) {
				
				// Each row pairs a label with the value about to be sent, and the last row asks
				// the user to confirm the declaration.
				List list = new ArrayList();
				Activity act = (Activity)getContext(); 
				list.add(createLabelPair("委托类别:", "公司行为申报", act));
				list.add(createLabelPair("股东代码:", stockHolderHelper.getSelected().secuid, act));
				list.add(createLabelPair("证券名称:", stockNameText.getText().toString() + " " + stockCodeInput.getText().toString(), act));
				list.add(createLabelPair("业务类型:", serviceTypeSelector.getSelectedName(), act));
				list.add(createLabelPair("行为代码:", actionNoInput.getText().toString(), act));
				list.add(createLabelPair("申报数量:", amountInput.getText().toString(), act));
				list.add(createLabelPair("　　", "是否确认以上公司行为申报?", act));
								
				AlertDialog.Builder build = new AlertDialog.Builder((Activity)getContext());
				LinearLayout content = createTableLayout(list, (Activity)getContext());
				
			 	build.setTitle("委托确认提示");
			 	build.setView(content); 
			 	
			 	
			 	// Nothing is sent until the user presses the positive button. Both buttons get
			 	// listeners that hold a reference to this page.
			 	build.setPositiveButton("确定", new ConfirmDeclareListener(this));
			 	build.setNegativeButton("取消", new CancelDeclareListener(this));
			 	build.show(); 							
				
			}
		} else 
		if (v.equals(resetButton)){
			resetForm();
		}

	}
	
	/**
	 * Shared by the reset button, successful submission and onDataLoaded. Setting the spinner back
	 * to index 0 selects the placeholder business type again.
	 */
	private void resetForm() {
		// 重置输入框
		stockCodeInput.setText("");
		stockNameText.setText("");
		serviceTypeSpinner.setSelection(0);
		actionNoInput.setText("");
		amountInput.setText("");
		
		stockHolderHelper.loadHolders("5");		
	}

}

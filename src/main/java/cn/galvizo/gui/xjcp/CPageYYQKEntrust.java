/*
 * A form for a reservation withdrawal: the user picks a product code from a spinner, enters an
 * amount with at most two decimals and a date, then confirms in a dialog. load picks the URL from
 * requestType and sends requestType as the tag, so onResponse handles the reply under the same
 * value: 2 fills the spinner with product codes, 1 shows the balance of the chosen code, 0 submits
 * the withdrawal. onDataLoaded starts with the product list, and that reply sets requestType to 1
 * and loads the balance.
 */
package cn.galvizo.gui.xjcp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.com.ralvilix.text.DecimalDigitsFilter;

import com.talvirex.net.request.EnoRequest;
import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

public class CPageYYQKEntrust extends CBasePage implements View.OnClickListener{
	private String productCode = null;
	private String reserveDate;
	private String amount = null;
	
	TextView stockNameView = null;
	private TextView balanceView = null;
	private EditText amountInput = null;
	private Button dateInput = null;
	private Button okButton = null;
	private Button cancelButton = null;
	private LinearLayout formLayout;
	private Spinner stockCodeSpinner;
	/**
	 * Parallel arrays filled from the same packet rows; index i holds the code and the name of one
	 * product.
	 */
	String[] productCodes;
	String[] productNames;


	
	public CPageYYQKEntrust(Context pContext) {
		super(pContext);
	}
	
	public CPageYYQKEntrust(Context pContext,AttributeSet attrs) {
		super(pContext,attrs);
	}

	@Override
	public final void onResponse(int tag, byte[] data, boolean failed){
		if(failed || data==null){
			this.showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		
		EnoPacket pkg;
		EnoPacket[] pkgs;
		String msg = "";
		
		switch(tag){
		// On success the "msgok" value of the first row is shown and the form is reset through
		// onShow; a reply with no rows shows nothing.
		case 0://提交委托信息
			pkgs = EnoPacket.parse(data);		
			if(pkgs.length>0){
				pkg = pkgs[0];
				if(pkg.isError()){
					this.showAlert("提示", pkg.getErrorMessage(), "确定");
				}else{
					pkg.moveFirst();
					if(!pkg.isEof()){
						msg = pkg.getString("msgok");
						this.showAlert("提示", msg, "确定");
						onShow();
					}
				}
			}
			break;
		case 1://查询余额
			// Starts at "0" so the balance view shows zero when no packet or no row comes back.
			msg = "0";
			pkgs = EnoPacket.parse(data);		
			if(pkgs.length>0){
				pkg = pkgs[0];
				pkg.moveFirst();
				if(!pkg.isEof()){
					msg = pkg.getString("ofbal");
				}
			}
			balanceView.setText(msg);
			break;
		case 2://产品信息请求返回信息
			pkgs = EnoPacket.parse(data);
			if (pkgs.length > 0) {
				pkg = pkgs[0];
				// Both arrays are sized from getRowCount and filled by walking the rows from
				// moveFirst until isEof.
				productCodes = new String[pkg.getRowCount()];
				productNames = new String[pkg.getRowCount()];
				pkg.moveFirst();
				System.out.println(pkg.getRowCount());
				int i=0;
				while(!pkg.isEof()){
					productCodes[i] = pkg.getString("ofcode");
					productNames[i] = pkg.getString("ofname");
					pkg.moveNext();
					i++;
				}
				if (productCodes != null) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),R.layout.spinner_item,productCodes);
					stockCodeSpinner.setAdapter(adapter);
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					adapter.notifyDataSetChanged();
					// Switching to type 1 before load turns the follow-up request into the balance
					// query for whatever code the spinner selects at that moment.
					this.requestType = 1;
					load();	
				}

			}
			break;
		}
	}

	@Override
	public final void load(){
		String url = null;
		if(this.requestType == 0){
			url = TradeConfig.reserveWithdrawUrl(productCode, reserveDate, amount);
			EnoRequest req = new EnoRequest((Activity)this.getContext(),session);
			req.setShowProgress(true);
			req.send(this.requestType, url, this,(byte)36,false);
		}else if(this.requestType == 2){//获取基金代码
			url = TradeConfig.productListUrl();
			EnoRequest req = new EnoRequest((Activity)this.getContext(),session);
			req.setShowProgress(true);
			req.send(this.requestType, url, this,(byte)36,false);
		}else if(this.requestType == 1 && stockCodeSpinner.getSelectedItem() != null){//查询余额
			productCode = stockCodeSpinner.getSelectedItem().toString();
			url = TradeConfig.balanceQueryUrl(productCode);
			EnoRequest req = new EnoRequest((Activity)this.getContext(),session);
			req.setShowProgress(true);
			req.send(this.requestType, url, this,(byte)36,false);
		}
	
	}
	/**
	 * 确认
	 */
	@Override
	public final boolean checkInput(){
		// validateInput also stores productCode, amount and reserveDate, which load reads for type
		// 0; this method returns true as soon as the dialog is shown, not when the user confirms.
		if(!validateInput())return false;
		StringBuilder confirmMsg = new StringBuilder();
		confirmMsg=confirmMsg.append("操作类别:预约取款").append("\n").append("产品代码:").append(productCode).append("\n").append("产品名称:").append(stockNameView.getText()).append("\n").append("预约取款金额:").append(amountInput.getText()).append("\n").append("预约取款日期:").append(dateInput.getText());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("预约取款确认").setMessage(confirmMsg).setCancelable(true).setPositiveButton("确定",new EntrustConfirmListener(this)).setNegativeButton("取消",new EntrustCancelListener(this)).show();
		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// The soft keyboard is hidden only while the view is attached to a window and so has a
		// token.
		if(this.getWindowToken() != null){  
			((InputMethodManager) this.getContext().getSystemService(this.getContext().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindowToken(), 2);  
		}
		if(v.equals(okButton)){
			checkInput();
		}else if(v.equals(cancelButton)){
			onShow();
		}
	}
	
	private boolean validateInput(){
		boolean result = false;
		Object selectedItem = stockCodeSpinner.getSelectedItem();
		// A missing selection leaves productCode null, which the next check reports.
		this.productCode = selectedItem == null ? null : selectedItem.toString();
		if(productCode == null || productCode.length()==0){
			this.showAlert("系统提示", "产品代码为空！", "确定");
			return result;
		}
		
		this.amount = this.amountInput.getText().toString();
		if(amount.length()==0){
			this.showAlert("系统提示", "请输入预约取款金额！", "确定");
			return result;
		}
		
		// Only checks that the text parses as a double; amount keeps the text as typed, e.g.
		// "12.50" is sent as "12.50".
		try{
			Double.parseDouble(amount);
		}catch(Exception e){
			this.showAlert("系统提示", "输入的金额有误！", "确定");
			return result;
		}

		this.reserveDate = this.dateInput.getText().toString();
		result = true;
		return result;
	}
	
	/**
	 * 初始化全屏显示界面
	 */
	@Override
	protected final void initLayout() {
		super.initFullLayout();
		
		formLayout = (LinearLayout) this.inflate(this.getContext(),
				R.layout.ctrade_xjcp_yyqk, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		formLayout.setLayoutParams(lp);
		contentLayout.addView(formLayout);

		this.stockCodeSpinner = (Spinner) this.formLayout.findViewById(R.id.stockCodeedit);
		stockCodeSpinner.setPrompt("产品代码：");
		stockCodeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

		this.stockNameView = (TextView) this.formLayout.findViewById(R.id.stockNameValue);
		this.balanceView=(TextView)this.formLayout.findViewById(R.id.currentQuanValue);
		
		this.amountInput = (EditText) this.formLayout.findViewById(R.id.amountValue);
		amountInput.setFilters(new InputFilter[]{
	    		new DecimalDigitsFilter(2)		//数字过滤器，限制小数点后的位数
	    	});
		this.dateInput = (Button) this.formLayout.findViewById(R.id.dateValue); 
		dateInput.setGravity(Gravity.CENTER_VERTICAL);
		
		this.okButton = (Button) this.formLayout.findViewById(R.id.button_ok);
		this.cancelButton = (Button) this.formLayout.findViewById(R.id.button_cancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		bindDatePicker(dateInput, 0);
	}
	@Override
	protected final void onDataLoaded() {
		// The form is cleared first, then requestType 2 makes load fetch the product list, whose
		// reply in turn starts the balance query.
		formLayout.requestFocus();
		onShow();
		requestType = 2;
		load();
	}
	@Override
	public final void onShow() {
		// Called after a successful submission and by the cancel button: it empties the amount and
		// binds the date picker again with the same argument as initLayout, leaving the spinner
		// and the balance unchanged.
		this.amountInput.setText("");
		bindDatePicker(dateInput, 0);
	}
}

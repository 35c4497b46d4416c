/*
 * Fund conversion page for flag "k". The parent's code field holds the outgoing fund, and an extra
 * code field holds the incoming fund, whose name is looked up with request type 5. The page hides
 * the available-money row and relabels both the form and the confirmation dialog for the outgoing
 * fund. Validation runs extra checks on the incoming code after the parent's holder and code
 * checks, and stores the incoming code and name for the dialog's extra rows. The order request
 * also appends a price derived from the incoming code.
 */
package cn.galvizo.gui.fund;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sytenia.stock.R;

/**
 * 转换
 */
public class CPageCFConvert extends CPageCFEntrust {

	/**
	 * Filled from the type-5 name reply in onResponse; validateOrder copies its text into inName.
	 */
	TextView inNameView = null;
	
	/**
	 * Watched by the CodeInputWatcher attached in initLayout. load sends its text for request type
	 * 5, and buildOrderParams turns it into the price.
	 */
	private EditText inCodeEdit = null;
	
	public CPageCFConvert(Context context, String bsFlag) {
		super(context, bsFlag);
	}

	@Override
	protected final void initActionName() {
		int resId = 0;
		
		if (bsFlag != null && bsFlag.equals("k")) {
			resId = R.string.ctrade_cf_convert;
		}
		
		actionName = getContext().getString(resId);
	}

	@Override
	public final void initLayout() {
		super.initFullLayout();
		super.initLayout();
		
		TableRow availMoneyRow = (TableRow) entrustLayout.findViewById(R.id.availMoneyRow);
		// The available-money row is hidden for every flag, not only "k".
		availMoneyRow.setVisibility(View.GONE);
		
		inNameView = (TextView) entrustLayout.findViewById(R.id.cfInName);
		inCodeEdit = (EditText) entrustLayout.findViewById(R.id.cfInCode);
		new CodeInputWatcher(this, inCodeEdit);
		
		// Only flag "k" shows the incoming code and name rows and relabels the parent's code and
		// name labels for the outgoing fund. checkCode later reads that code label back to word
		// its alerts.
		if (bsFlag != null && bsFlag.equals("k")) {
			TableRow cfInCodeRow = (TableRow) entrustLayout.findViewById(R.id.cfInCodeRow);
			TableRow cfInNameRow = (TableRow) entrustLayout.findViewById(R.id.cfInNameRow);
			cfInCodeRow.setVisibility(View.VISIBLE);
			cfInNameRow.setVisibility(View.VISIBLE);
			
			TextView cfCodeLbl = (TextView) entrustLayout.findViewById(R.id.cfCodeLbl);
			cfCodeLbl.setText(getContext().getString(R.string.ctrade_cf_outFundCode));
			
			TextView cfNameLbl = (TextView) entrustLayout.findViewById(R.id.cfNameLbl);
			cfNameLbl.setText(getContext().getString(R.string.ctrade_cf_outFundName));
			
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_convertMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_cf_convertAmount));
			
			// Both unit labels show pieces here, whereas the buy page hides them.
			maxUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			buyUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			
			okButton.setText(actionName);
		}
	}

	@Override
	public final void onResponse(int requestId, byte[] response, boolean error) {
		// Errors and empty replies are passed to the parent, which reports them.
		if (error || response == null) {
			super.onResponse(requestId, response, error);
			return;
		}
		
		// 5：转入代码查询
		if (this.requestType == 5) {
			// A null name, from a parse failure or an empty packet, is set as is and leaves the
			// name view blank.
			final String stkname = parseStockName(response);
			inNameView.setText(stkname);
		} else {
			super.onResponse(requestId, response, error);
		}
	}
	
	@Override
	protected final void fillActionRow(final LinearLayout entrustLayout) {
		final TextView bsValue = (TextView) entrustLayout.findViewById(R.id.ctrade_bsvalue);
		bsValue.setText(actionName);
		bsValue.setTextColor(0xffff0000);
		
		final TextView wtcode = (TextView) entrustLayout.findViewById(R.id.ctrade_wtcode);
		wtcode.setText(getContext().getString(R.string.ctrade_cf_outFundCode));
		
		final TextView wtname = (TextView) entrustLayout.findViewById(R.id.ctrade_wtname);
		wtname.setText(getContext().getString(R.string.ctrade_cf_outFundName));
	}
	
	@Override
	protected final void clearInputs(boolean keepCode) {
		super.clearInputs(keepCode);
		
		inCodeEdit.setText("");
		inNameView.setText("");
	}

	@Override
	protected final void fillVolumeRow(LinearLayout entrustLayout) {
		// The amount is always shown in pieces. For any flag other than "k" the label text stays
		// null.
		final String wtvol = amountText + getContext().getString(R.string.ctrade_cf_unit_piece);
		String labelStr = null;
		
		if (bsFlag != null && bsFlag.equals("k")) {
			labelStr = getContext().getString(R.string.ctrade_cf_convertAmount);
		}
		
		final TextView volumeValue = (TextView) entrustLayout.findViewById(R.id.ctrade_volumnvalue);
		volumeValue.setText(wtvol);
		
		final TextView volumeLabel = (TextView) entrustLayout.findViewById(R.id.ctrade_wtvolumn);
		volumeLabel.setText(labelStr);
	}
	
	/**
	 * Captured by validateOrder, so the confirmation rows show the incoming fund as it stood when
	 * OK was pressed.
	 */
	private String inCode = null;
	private String inName = null;
	
	@Override
	final protected void fillExtraRows(final LinearLayout entrustLayout) {
		final LinearLayout incoderow = (LinearLayout)entrustLayout.findViewById(R.id.ctrade_incoderow);
		// Made visible here because only this page adds the incoming fund to the confirmation
		// dialog.
		incoderow.setVisibility(View.VISIBLE);
		final LinearLayout innamerow = (LinearLayout)entrustLayout.findViewById(R.id.ctrade_innamerow);
		innamerow.setVisibility(View.VISIBLE);
		
		final TextView incodevalue = (TextView)entrustLayout.findViewById(R.id.ctrade_incodevalue);
		incodevalue.setText(inCode);
		final TextView innamevalue = (TextView)entrustLayout.findViewById(R.id.ctrade_innamevalue);
		innamevalue.setText(inName);
	}
	
	@Override
	public final void load() {
		// The parent handles types 0, 3 and 4, and type 5 is handled only here. requestStockInfo
		// reuses the current requestType, so the reply comes back to the type-5 branch of
		// onResponse.
		super.load();
		switch(this.requestType){
		case 5:
			requestStockInfo(inCodeEdit.getText().toString());
			break;
		}
	}

	@Override
	protected final boolean addNaviBar() {
		return true;
	}

	@Override
	protected final String buildOrderParams() {
		final String code = inCodeEdit.getText().toString();
		final int len = code.length();
		// Inserts a decimal point before the last three characters of the incoming code: "123456"
		// becomes "123.456". A code of fewer than three characters would throw here; validateOrder
		// rejects any code shorter than six.
		String price = code.substring(0, len - 3) + "." + code.substring(len - 3);
		
		StringBuffer sb = new StringBuffer(super.buildOrderParams());
		sb.append("&price=").append(price);
		
		return sb.toString();
	}

	@Override
	protected final boolean validateOrder() {
		// The parent's holder and code checks run first and stop at the first failure, so only one
		// alert is shown.
		boolean result = super.checkHolder();
		
		if (result) {
			result = super.checkCode();
		}
		
		if (result) {
			inCode = inCodeEdit.getText().toString();
			inName = inNameView.getText().toString();
			
			// replaceAll takes a regular expression, but ":" matches only itself, so this strips
			// every colon just as the parent's replace does.
			final String label = getContext().getString(R.string.ctrade_cf_inFundCode).replaceAll(":", "");
			
			// Same length rules as checkCode: an empty code asks for input, one to five characters
			// is rejected, and six or more passes.
			if (inCode.length() == 0) {
				showAlert("系统提示",  "请输入" + label + "！", "确定");
				result = false;
				return result;
			} else if (inCode.length() < 6) {
				showAlert("系统提示",  "输入的" + label + "有误！", "确定");
				result = false;
				return result;
			}
		} else {
			return result;
		}
		
		// The amount is checked last, after inCode and inName have been stored.
		return checkAmount();
	}
}

/*
 * Offline money subscription page for flag "0K", built on CPageCFEntrust. initLayout relabels the
 * code and name fields as ETF fields and sets the piece unit. The max query uses functions 500/4
 * with hiqtyflag=Y. The order uses 500/220 with the account picked in holderSpinner, an empty
 * stkcode, and the typed code sent as ofcode. handleEntrustResult shows the contract number from
 * the first packet's sno field, or that packet's error. Any other flag falls back to the base
 * query parameters.
 */
package cn.galvizo.gui.fund;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.AccountInfo;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.talvirex.data.EnoPacket;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.R;

// ETF offline money subscription page
public class CPageETFBuy extends CPageCFEntrust {
	public CPageETFBuy(Context context, String name) {
		super(context, name);
	}
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
		super.initLayout();
		
		// Only "0K" gets the relabelling. Other flags keep the base layout text.
		if (this.bsFlag != null && this.bsFlag.equals("0K")) {
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_rengouMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_cf_rengouAmount));
			
			maxUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			buyUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			
			TextView txt = (TextView)this.entrustLayout.findViewById(R.id.cfCodeLbl);
			txt.setText(getContext().getString(R.string.ctrade_etf_etfCode));
			txt = (TextView)this.entrustLayout.findViewById(R.id.cfNameLbl);
			txt.setText(getContext().getString(R.string.ctrade_etf_etfName));
			
			okButton.setText(R.string.ctrade_etf_moneyRengou);
		}
	}
	
	@Override
	protected final void fillActionRow(LinearLayout layout) {
		TextView action = (TextView)layout.findViewById(R.id.ctrade_bsvalue);
		action.setText(this.actionName);
		action.setTextColor(Color.RED);
		
		TextView txt = (TextView)layout.findViewById(R.id.ctrade_wtcode);
		txt.setText(getContext().getString(R.string.ctrade_etf_etfCode));
		txt = (TextView)layout.findViewById(R.id.ctrade_wtname);
		txt.setText(getContext().getString(R.string.ctrade_etf_etfName));
	}
	
	@Override
	protected final void fillVolumeRow(LinearLayout layout) {
	    // The unit suffix is added only for 0K. Other flags show the bare amount with a null
	    // label.
	    String strBSVolumn = this.amountText;
	    String strBSVolumnName = null;
	    
	    if (this.bsFlag!=null && this.bsFlag.equals("0K")) {
	    	strBSVolumnName = getContext().getString(R.string.ctrade_cf_rengouAmount);
	    	strBSVolumn = strBSVolumn + getContext().getString(R.string.ctrade_cf_unit_piece);
	    } 
	    
	    TextView txt = (TextView)layout.findViewById(R.id.ctrade_volumnvalue);
	    txt.setText(strBSVolumn);
	    
	    txt = (TextView)layout.findViewById(R.id.ctrade_wtvolumn);
	    txt.setText(strBSVolumnName);
	}
	
	@Override
	protected final boolean addNaviBar() {
		return false;
	}
	
	// entrust no: sno
	@Override
	protected final void handleEntrustResult(byte[] data) {
		boolean success = true;
		String msg = null;
		String sno = null;
		
		// parse may return several packets, but only the first is examined.
		EnoPacket packets[] = EnoPacket.parse(data);
        // An empty array fails with msg still null, so the alert shows no text.
        if (packets.length == 0) {
          success = false;
        } else if ((packets[0] != null) && (!packets[0].hasError())) {
          //right data
          packets[0].moveFirst();
          sno = packets[0].getString("sno");
        } else {
          success = false;
          msg = (packets[0] != null) ? packets[0].getErrorMessage() : null;
        }
		
        if (success) {
        	String strTip = actionName+"委托已提交。"+"合同号为"+sno;
	    	this.showAlert("提示", strTip, "确定");
	    	// Inputs are cleared only on success, so a failed order leaves the fields as typed.
	    	clearInputs(false);
        } else {
        	this.showAlert("提示", msg, "确定");
        }
	}
	
	@Override
	protected final void initActionName() {
		int nameId = 0;
		if (this.bsFlag!=null && this.bsFlag.equals("0K")) {
			nameId = R.string.ctrade_etf_offlineMoneyRengou;
		}
		this.actionName = getContext().getString(nameId);
	}
	
	@Override
	protected final String buildBuyParams() {
		String params = "";
		// Only 0K builds its own query. Any other flag uses the base class's parameters.
		if (this.bsFlag!=null && this.bsFlag.equals("0K")) {
			String stockCode = this.codeEdit.getText().toString();
			params = 	"TC_MFUNCNO=500&TC_SFUNCNO=4&hiqtyflag=Y";
			params = params + "&";
			params = params + TradeConfig.commonParams + "&";
			params = params + "stkcode="+stockCode + "&";
			params = params + "bsflag="+this.bsFlag;
		} else {
			return super.buildBuyParams();
		}
		return params;
	}
	
	@Override
	protected final String buildOrderParams() {
		String code = this.codeEdit.getText().toString();
		String amount = this.amountEdit.getText().toString();
		// The spinner position indexes the list from getAccounts(), so both must list accounts in
		// the same order.
		int n = this.holderSpinner.getSelectedItemPosition();
		// The cast requires the Context to be an AbstractTradeActivity. The spinner position n
		// must be a valid index into that list.
		AccountInfo info = (AccountInfo)((AbstractTradeActivity)getContext()).getAccounts().get(n);
		String market = info.market;
		String secuid = info.secuid;
		
		// e.g. code 510051, amount 1000 and an account with market 1 and secuid S give
		// ...&bsflag=0K&orderqty=1000&stkcode=&market=1&secuid=S&ordertime=<getOrderTime()>&ofcode=510051.
		String params = 	"TC_MFUNCNO=500&TC_SFUNCNO=220";
		params = params + "&";
		params = params + TradeConfig.commonParams + "&";
		params = params + "bsflag="+this.bsFlag + "&";
		params = params + "orderqty="+amount + "&";
		// stkcode is sent empty, and the ETF code goes in ofcode instead.
		params = params + "stkcode="+"" + "&";
		params = params + "market="+market + "&";
		params = params + "secuid="+secuid + "&";
		params = params + "ordertime="+ AppConfig.getOrderTime() + "&";
		params = params + "ofcode="+code;
		
		return params;
	}
}

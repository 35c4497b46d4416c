/*
 * ETF subscription page on CPageCFEntrust for flags "1" and "90". Both flags get the same labels,
 * ETF code and name captions, and piece unit, but initActionName gives each a different action
 * name. The order result comes from the first parsed packet's ordersno field and is shown as the
 * contract number; otherwise that packet's error is shown. Query and order parameters come from
 * the base class unchanged.
 */
package cn.galvizo.gui.fund;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirex.data.EnoPacket;
import com.sytenia.stock.R;

// ETF subscription page
public class CPageETFSG extends CPageCFEntrust {
	
	public CPageETFSG(Context context, String name) {
		super(context, name);
	}
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
		super.initLayout();
	    
		// Both flags share one layout setup.
		if (this.bsFlag!=null && (this.bsFlag.equals("90") || this.bsFlag.equals("1"))) {
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_shengouMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_etf_shengouAmount));
			
			maxUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			buyUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			
			TextView txt = (TextView)this.entrustLayout.findViewById(R.id.cfCodeLbl);
			txt.setText(getContext().getString(R.string.ctrade_etf_etfCode));
			txt = (TextView)this.entrustLayout.findViewById(R.id.cfNameLbl);
			txt.setText(getContext().getString(R.string.ctrade_etf_etfName));
			
			// The button text is a fixed literal rather than actionName, so it is the same for
			// both flags.
			okButton.setText("申　购");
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
		String strBSVolumn = this.amountText;
	    String strBSVolumnName = null;
	    
		if (this.bsFlag!=null && (this.bsFlag.equals("90") || this.bsFlag.equals("1"))) {
			strBSVolumnName = getContext().getString(R.string.ctrade_etf_shengouAmount);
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
	
	// entrust no: ordersno
	@Override
	protected final void handleEntrustResult(byte[] data) {
		boolean success = true;
		String msg = null;
		String sno = null;
		
		EnoPacket packets[] = EnoPacket.parse(data);
        // An empty array fails with msg still null, so the alert shows no text.
        if (packets.length == 0) {
          success = false;
        } else if ((packets[0] != null) && (!packets[0].hasError())) {
          //right data
          packets[0].moveFirst();
          // The contract number is read from ordersno here, while the offline subscription page
          // reads sno.
          sno = packets[0].getString("ordersno");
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
		
		// Flags "1" and "90" map to different action names, even though the layout is shared.
		if (this.bsFlag!=null && this.bsFlag.equals("1")) {
			nameId = R.string.ctrade_etf_shengou;
		} else if (this.bsFlag!=null && this.bsFlag.equals("90")) {
			nameId = R.string.ctrade_etf_crossShengou;
		}
		
		this.actionName = getContext().getString(nameId);
	}
}

/*
 * Entrust page on CPageCFEntrust shared by two flags: "85" uses the split strings and "86" uses
 * the merge strings. initLayout hides the available-money row and sets the max label, amount label
 * and piece unit for whichever flag is set. initActionName picks the matching action name, which
 * the button and the red action row show. fillVolumeRow labels the amount using the same flag
 * choice. Any other flag leaves the base labels as they are.
 */
package cn.galvizo.gui.fund;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sytenia.stock.R;

// fund split and merge entrust page
public class CPageCFSplit extends CPageCFEntrust {
	
	public CPageCFSplit(Context context, String name) {
		super(context, name);
	}
	
	@Override
	public final void initLayout() {
		super.initFullLayout();
		super.initLayout();
	    
		TableRow row = (TableRow)this.entrustLayout.findViewById(R.id.availMoneyRow); 
		row.setVisibility(View.GONE);
		
		// The two branches differ only in the max and amount label strings.
		if (this.bsFlag != null && this.bsFlag.equals("85")) {
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_splitMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_cf_splitAmount));
			maxUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			buyUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			
			// change the action name
			okButton.setText(this.actionName);
		} else if (this.bsFlag != null && this.bsFlag.equals("86")) {
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_mergeMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_cf_mergeAmount));
			maxUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			buyUnitView.setText(getContext().getString(R.string.ctrade_cf_unit_piece));
			
			// change the action name
			okButton.setText(this.actionName);
		}
	}
	
	@Override
	protected final boolean addNaviBar() {
		return true;
	}
	
	@Override
	protected final void fillActionRow(LinearLayout layout) {
		TextView action = (TextView)layout.findViewById(R.id.ctrade_bsvalue);
		action.setText(this.actionName);
		action.setTextColor(Color.RED);
	}
	
	@Override
	protected final void fillVolumeRow(LinearLayout layout) {
	    // The amount always carries the piece unit, e.g. "200" followed by that unit. The row
	    // label stays null unless the flag is 85 or 86.
	    String strBSVolumn = amountText + getContext().getString(R.string.ctrade_cf_unit_piece);
	    String strBSVolumnName = null;
	    
	    if (this.bsFlag!=null && this.bsFlag.equals("85")) {
	    	strBSVolumnName = getContext().getString(R.string.ctrade_cf_splitAmount);
	    } else if (this.bsFlag!=null && this.bsFlag.equals("86")) {
	    	strBSVolumnName = getContext().getString(R.string.ctrade_cf_mergeAmount);
	    }
	    
	    TextView txt = (TextView)layout.findViewById(R.id.ctrade_volumnvalue);
	    txt.setText(strBSVolumn);
	    
	    txt = (TextView)layout.findViewById(R.id.ctrade_wtvolumn);
	    txt.setText(strBSVolumnName);
	}
	
	@Override
	protected final void initActionName() {
		int nameId = 0;
		
		if (this.bsFlag!=null && this.bsFlag.equals("86")) {
			nameId = R.string.ctrade_cf_merge;
		} else if (this.bsFlag!=null && this.bsFlag.equals("85")) {
			nameId = R.string.ctrade_cf_split;
		}
		
		this.actionName = getContext().getString(nameId);
	}
}

/*
 * Entrust page for flag "4", built on CPageCFEntrust. It hides the available-money row, uses the
 * redeem labels and a green button, and adds a five-level quote panel and a TradeSession. Quote
 * updates from the base class refresh the panel and start the session for the quoted code and
 * market. clearInputs clears the panel, and onRefresh clears it and stops the session. The query
 * parameters use function numbers 500/5 with the typed code and the current bsFlag.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.galvizo.gui.widget.Quote5Panel;
import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.QuoteBook;
import cn.galvizo.trade.data.model.StockQuote;

import com.sytenia.stock.R;

// fund redeem entrust page
public class CPageCFRedeem extends CPageCFEntrust {
	/**
	 * Created in initLayout. onQuoteUpdate, clearInputs and onRefresh call it without a null
	 * check, so they can only run after initLayout.
	 */
	Quote5Panel quoteHelper = null;
	protected TradeSession redeemAction = null;
	
	public CPageCFRedeem(Context context, String name) {
		super(context, name);
	}
	
	@Override
	public final void initLayout() {
		// Both base setup calls come first, and entrustLayout and the labels are read only after
		// them.
		super.initFullLayout();
		super.initLayout();
	    
		TableRow row = (TableRow)this.entrustLayout.findViewById(R.id.availMoneyRow); 
		row.setVisibility(View.GONE);
		
		if (this.bsFlag != null && this.bsFlag.equals("4")) {
			maxAmountLabel.setText(getContext().getString(R.string.ctrade_cf_redeemMax));
			amountLabel.setText(getContext().getString(R.string.ctrade_cf_redeemAmount));
			
			// unit labels and the extra row are not used for redeem
			maxUnitView.setVisibility(View.GONE);
			buyUnitView.setVisibility(View.GONE);
			
			availMoneyUnit.setVisibility(View.GONE);
			
			// change the action name
			okButton.setText(this.actionName);
			okButton.setBackgroundResource(R.drawable.btn_green);
		}
		
		LinearLayout quoteLayout = (LinearLayout)this.findViewById(R.id.quote5layout);
		quoteHelper = new RedeemQuoteWidget(this, quoteLayout);
		
		// The cast requires the page's Context to be an Activity. session comes from the base
		// class.
		redeemAction = new RedeemTradeSession(this, (Activity)getContext(), session);
	}
	
	@Override
	protected final void fillActionRow(LinearLayout layout) {
		TextView action = (TextView)layout.findViewById(R.id.ctrade_bsvalue);
		action.setText(this.actionName);
		action.setTextColor(Color.GREEN);
	}
	
	@Override
	protected final void fillVolumeRow(LinearLayout layout) {
		// The amount always carries the piece unit, e.g. amountText "100" followed by that unit
		// string. The row label stays null for any flag other than "4".
		String strBSVolumn = amountText + getContext().getString(R.string.ctrade_cf_unit_piece);
		String strBSVolumnName = null;
	    
	    if (this.bsFlag!=null && this.bsFlag.equals("4")) {
	    	strBSVolumnName = getContext().getString(R.string.ctrade_cf_redeemAmount);
	    }
	    
	    TextView txt = (TextView)layout.findViewById(R.id.ctrade_volumnvalue);
	    txt.setText(strBSVolumn);
	    
	    txt = (TextView)layout.findViewById(R.id.ctrade_wtvolumn);
	    txt.setText(strBSVolumnName);
	}
	
	@Override
	protected final void onQuoteUpdate(StockQuote qt, QuoteBook qb) {
		// The panel is refreshed for every quote, even one whose name is empty.
		quoteHelper.update(qb);
		
		String strCode = qt.code;
	    String strName = qt.name;
	    String strMarket = qt.market;
	    
	    // A quote with a null or empty name starts no live quote.
	    if (redeemAction!=null && strName!=null && strName.length()>0) {
	    	redeemAction.start(strCode, strMarket);
	    }
	}
	
	@Override
	protected final void clearInputs(boolean clearDisplays) {
		super.clearInputs(clearDisplays);
		quoteHelper.clear();
	}
	
	@Override
	protected final boolean addNaviBar() {
		return true;
	}
	
	@Override
	protected final void initActionName() {
		int nameId = 0;
		// Only flag "4" sets a resource id here.
		if (this.bsFlag!=null && this.bsFlag.equals("4")) {
			nameId = R.string.ctrade_cf_redeem;
		}
		this.actionName = getContext().getString(nameId);
	}
	
	@Override
	protected final String buildBuyParams() {
		// The code is sent as typed, e.g. code 510050 with flag 4 gives
		// TC_MFUNCNO=500&TC_SFUNCNO=5&<commonParams>&stkcode=510050&bsflag=4.
		String stockCode = this.codeEdit.getText().toString();
		
		String params = 	"TC_MFUNCNO=500&TC_SFUNCNO=5";
		params = params + "&";
		params = params + TradeConfig.commonParams + "&";
		params = params + "stkcode="+stockCode + "&";
		params = params + "bsflag="+this.bsFlag;
		
		return params;
	}
	
	@Override
	protected final void onRefresh() {
		// The quote display is dropped and the live quote stopped, so stale quotes do not stay
		// on screen.
		quoteHelper.clear();
		
		if (redeemAction!=null) {
			redeemAction.stop();
		}
	}
}

/*
 * Builds a Hong Kong stock order page whose entry panel depends on the direction string passed to
 * the constructor. "B" builds a buy panel and sets rate field buyrate, while "S" and "4S" build
 * the sell and odd-lot sell panels with salerate. A quote panel sits above the order panel. The
 * entry panel is started by init, reset and given the stock from page data on each load, and
 * stopped when the page is hidden or its views are cleared.
 */
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.ggt.widget.EntrustPanelBase;
import cn.galvizo.trade.ggt.widget.QuotePanelBase;

import com.sytenia.stock.R;

/**
 * 港股通委托页面
 */
public class CPageHkStockEntrust extends CBasePage {

	protected LinearLayout rootView			= null;	// 主视图
	protected QuotePanelBase quotePanel		= null;	// 行情面板
	protected EntrustPanelBase entrustPanel	= null;	// 委托面板
	
	/**
	 * Only the values "B", "S" and "4S" are matched in initLayout.
	 */
	protected String direction				= null;
	protected String rateField				= null;// 买卖方向对应的字段名

	/* 交易URL定义 */
	protected String[] tradeUrls = {
		"tc_mfuncno=31000&tc_sfuncno=1003",
		"tc_mfuncno=500&tc_sfuncno=508",
		"tc_mfuncno=500&tc_sfuncno=507",
		"tc_mfuncno=500&tc_sfuncno=510"
	};

	public CPageHkStockEntrust(Context context, String direction) {
		super(context);
		this.direction = direction;
	}
	
	@Override
	public final void initLayout() {
		
		super.initFullLayout();
		
		rootView = (LinearLayout) inflate(getContext(), R.layout.ctrade_ggt_entrust, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		contentLayout.addView(rootView);
		
		LinearLayout quoteLayout =  (LinearLayout) rootView.findViewById(R.id.quote5layout_ggt);
		
		quotePanel = new QuotePanel(this, quoteLayout);
		
		LinearLayout layout = null;
		
		// Each branch looks up the same llOrderContent layout. Only the panel class, its label and
		// the rate field differ between branches.
		if (direction != null && direction.equals("B")) {
			rateField = "buyrate";
			
			layout = (LinearLayout) this.rootView.findViewById(R.id.llOrderContent);
			entrustPanel = new BuyEntrustPanel(this, layout, direction, "买入", tradeUrls, (Activity)getContext(), this.session);
			
		} else 
		if (direction != null && direction.equals("S")) {
			rateField = "salerate";
			
			layout = (LinearLayout) this.rootView.findViewById(R.id.llOrderContent);
			entrustPanel = new SellEntrustPanel(this, layout, direction, "卖出", tradeUrls, (Activity)getContext(), session);
		
		} else 
		if (direction != null && direction.equals("4S")) {
			rateField = "salerate";
			
			layout = (LinearLayout) this.rootView.findViewById(R.id.llOrderContent);
			entrustPanel = new OddLotSellPanel(this, layout, direction, "零股卖出", tradeUrls, (Activity)getContext(), session);			
		}
		entrustPanel.init();
	}
	
	@Override
	public final void clearViews() {
		super.clearViews();
		if (this.entrustPanel != null) {
			// Stopping the panel here and in onHide keeps it from running after the page is gone
			// or out of view.
			entrustPanel.stop();
		}
	}

	@Override
	protected final void onDataLoaded() {
		
		if(rootView != null) rootView.requestFocus();
		
		if (entrustPanel != null) {
			entrustPanel.reset();
			
			// Page data is expected to be a String describing the stock. It is passed to the panel
			// after reset so that reset does not clear it.
			String stockInfo = (String) this.getPageData();
			entrustPanel.setStock(stockInfo);
		}
	}
	
	@Override
	public final void onHide() {
		if (entrustPanel != null) {
			entrustPanel.stop();
		}
	}

}

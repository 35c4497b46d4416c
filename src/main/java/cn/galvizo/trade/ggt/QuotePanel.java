// The five-level book of the Hong Kong Connect order page: a tapped level's price goes into the order form.
package cn.galvizo.trade.ggt;

import android.widget.LinearLayout;

import cn.galvizo.trade.ggt.widget.QuotePanelBase;

/**
 * 港股通委托页的五档行情，点击一档时把价格填入委托面板。
 */
class QuotePanel extends QuotePanelBase {
	private final CPageHkStockEntrust page;

	QuotePanel(CPageHkStockEntrust page, LinearLayout layout) {
		super(layout);
		this.page = page;
	}

	@Override
	protected void onPriceChosen(String price) {
		if (page.entrustPanel != null) page.entrustPanel.setPrice(price);
	}
}

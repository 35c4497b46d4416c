// The buy form of the Hong Kong Connect order page: its quotes show in the page's book, at the buy reference rate.
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.galvizo.trade.ggt.widget.EntrustPanelBase;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

/**
 * 港股通买入面板：行情显示在页面的五档行情中，参考汇率为买入参考汇率。
 */
class BuyEntrustPanel extends EntrustPanelBase {
	private final CPageHkStockEntrust hkPage;

	BuyEntrustPanel(CPageHkStockEntrust page, LinearLayout layout, String direction, String title, String[] tradeUrls,
			Activity activity, RequestConfig session) {
		super(page, layout, direction, title, tradeUrls, activity, session);
		hkPage = page;
	}

	@Override
	protected void onQuote(EnoPacket quote) {
		if (quote == null) hkPage.quotePanel.clear();
		else hkPage.quotePanel.show(quote);
	}

	@Override
	protected String rateField() {
		return hkPage.rateField;
	}
}

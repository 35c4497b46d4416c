// The odd-lot sell form of the Hong Kong Connect order page: a sell sent as an odd-lot order.
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.widget.LinearLayout;

import com.talvirex.net.RequestConfig;

/**
 * 港股通零股卖出面板：与卖出相同，委托以零股委托功能发送。
 */
class OddLotSellPanel extends SellEntrustPanel {
	OddLotSellPanel(CPageHkStockEntrust page, LinearLayout layout, String direction, String title, String[] tradeUrls,
			Activity activity, RequestConfig session) {
		super(page, layout, direction, title, tradeUrls, activity, session);
	}

	@Override
	protected String orderUrl() {
		return tradeUrls[3];
	}
}

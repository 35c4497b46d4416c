// The order page's live quote: each new quote refreshes its price panel and five-level book.
package cn.galvizo.gui.stock;

import android.app.Activity;

import cn.galvizo.trade.TradeSession;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

final class TradeSessionImpl extends TradeSession {
	TradeSessionImpl(CPageStockEntrust page, Activity activity, RequestConfig session) {
		super(page, activity, session);
	}

	@Override
	protected void onQuote(EnoPacket quote) {
		CPageStockEntrust.showQuote((CPageStockEntrust) page, quote);
	}
}

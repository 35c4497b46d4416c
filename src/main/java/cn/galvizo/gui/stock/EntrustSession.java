// The warrant exercise page's live quote: each new quote refreshes its price panel and book.
package cn.galvizo.gui.stock;

import android.app.Activity;

import cn.galvizo.trade.TradeSession;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

final class EntrustSession extends TradeSession {
	EntrustSession(CPageStockQZXQEntrust page, Activity activity, RequestConfig session) {
		super(page, activity, session);
	}

	@Override
	protected void onQuote(EnoPacket quote) {
		((CPageStockQZXQEntrust) page).showRealtimeQuote(quote);
	}
}

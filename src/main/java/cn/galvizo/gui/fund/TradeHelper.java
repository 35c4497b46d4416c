package cn.galvizo.gui.fund;

import android.app.Activity;

import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.data.model.QuoteBook;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

/**
 * Trade session bound to a fund subscription page: each live quote refreshes the page's book.
 */
class TradeHelper extends TradeSession {

	private final CPageCFBuy buyPage;

	TradeHelper(CPageCFBuy page, Activity activity, RequestConfig session) {
		super(page, activity, session);
		buyPage = page;
	}

	@Override
	protected void onQuote(EnoPacket quote) {
		if (buyPage.quoteBinder != null) {
			buyPage.quoteBinder.update(QuoteBook.of(quote));
		}
	}
}

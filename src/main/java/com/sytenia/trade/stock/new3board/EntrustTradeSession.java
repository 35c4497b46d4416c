// The live quote of a new third board order form: its stock query (500/2003, the form's jmlx) is
// asked again and each new quote refreshes the form's five-level book.
package com.sytenia.trade.stock.new3board;

import android.app.Activity;

import cn.galvizo.trade.TradeSession;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.data.model.QuoteBook;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

final class EntrustTradeSession extends TradeSession {
	EntrustTradeSession(CPageNew3BoardEntrust page, Activity activity, RequestConfig session) {
		super(page, activity, session);
	}

	@Override
	protected String buildRequest(String code, String market) {
		return "TC_MFUNCNO=500&TC_SFUNCNO=2003&" + TradeConfig.commonParams + "&stkcode=" + code
				+ "&jmlx=" + ((CPageNew3BoardEntrust) page).jmlxCode;
	}

	@Override
	protected void onQuote(EnoPacket quote) {
		((CPageNew3BoardEntrust) page).quote5Panel.update(QuoteBook.of(quote));
	}
}

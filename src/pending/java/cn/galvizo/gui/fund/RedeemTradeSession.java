package cn.galvizo.gui.fund;

import android.app.Activity;

import cn.galvizo.trade.TradeSession;

/**
 * Trade session bound to a redeem page; it adds nothing to TradeSession.
 */
class RedeemTradeSession extends TradeSession {

	RedeemTradeSession(CPageCFRedeem page, Activity activity, Object session) {
		super(page, activity, session);
	}

}

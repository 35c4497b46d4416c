/*
 * TradeSession bound to a redeem page. It passes the page, activity and session to the base class
 * unchanged.
 */
package cn.galvizo.gui.fund;

import android.app.Activity;

import cn.galvizo.trade.TradeSession;

import com.talvirex.net.RequestConfig;

class RedeemTradeSession extends TradeSession {

	RedeemTradeSession(CPageCFRedeem page, Activity activity, RequestConfig session) {
		super(page, activity, session);
	}

}

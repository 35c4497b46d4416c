/*
 * Fetches today's orders for an account, optionally limited to cancellable orders or to one stock
 * code, and sends the request under "quickQueyTodayOrder" for LegacyRequest to handle. The
 * function pair comes from the overridable getFuncPrefix, so a subclass can change the query while
 * reusing the parameter building.
 */
package cn.com.ralvilix.model.trade.stock;

import android.os.Handler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

public class TodayOrderQuery extends LegacyRequest {

	public TodayOrderQuery(OrderListener callback) {
		super(callback);
	}

	public final void queryTodayOrders(String code, String cancel,
			AccountInfo accountInfo) {
		// A null account returns without calling the callback at all.
		if (accountInfo == null) {
			return;
		}

		final String error = LoginUtil.checkLoginInfo(accountInfo.comUrl);
		if (error != null && error.length() > 0) {
			// As in StockMonitor, the login error reaches onFail 500 ms later on the calling
			// thread's Looper.
			Handler handler = new Handler();
			final Runnable delay = new Runnable() {
				@Override
				public void run() {
					callback.onFail(error);
				}
			};
			handler.postDelayed(delay, 500);
			return;
		}
		String sParam = getFuncPrefix(accountInfo);
		if (sParam == null || sParam.length() == 0) {
			callback.onFail("没有指定功能号");
			return;
		}
		sParam += "&" + accountInfo.comUrl;
		// Only the exact value "1" adds cancancel; code "c1" with cancel "1" gives
		// prefix&comUrl&cancancel=1&count=999&stkcode=c1.
		if (cancel != null && cancel.equals("1")) {
			sParam += "&cancancel=" + cancel;
		}
		sParam += "&count=999";
		if (code != null && code.length() > 0) {
			sParam += "&stkcode=" + code;
		}
		EnoRequests.requestUncachedLegacy("quickQueyTodayOrder", sParam, this);
	}

	/**
	 * Returns null for an unknown login type, which queryTodayOrders reports to onFail as a
	 * missing function number.
	 */
	protected String getFuncPrefix(AccountInfo accountInfo) {
		String prefix = null;
		switch (accountInfo.loginType) {
		case LOGIN_TYPE_COMMON:
			prefix = "tc_mfuncno=1400&tc_sfuncno=8";
			break;
		case LOGIN_TYPE_CREDIT:
			prefix = "tc_mfuncno=1400&tc_sfuncno=513";
			break;
		default:
			break;
		}
		return prefix;
	}
}

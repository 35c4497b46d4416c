/*
 * Sends a detail request under function codes 1400/1572 for the given account, carrying the
 * poststr value taken from the caller's column values, with this object as the callback so the
 * base request's listener gets the reply.
 */
package cn.com.ralvilix.model.trade.request;

import java.util.ArrayList;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeCallback.ResultListener;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;

public final class HkscPortfolioDetailQuery extends TradeRequestBase {
	public HkscPortfolioDetailQuery(ResultListener listener) {
		super(listener);
	}

	@Override
	public final boolean onExecute(AccountInfo accountInfo, ArrayList<ColumnInfo> values) {
		// comUrl is spliced in between ampersands, so it must already be a query-string fragment
		// with no leading or trailing '&'; onExecute returns true in every case.
		final String request = "tc_mfuncno=1400&tc_sfuncno=1572" + "&" + accountInfo.comUrl +
				"&poststr=" + findFieldValue(values, "poststr") +
				"&requestdetail=1";

		EnoRequests.requestUncached(urlConfig.getRequestName("hkscPortfolioDetail"), request, this);
		return true;
	}
}

/*
 * Sends the bond pledge-rate list query as one uncached legacy request. The request carries the
 * fixed function codes, the account string and page parameters, and the date range is ignored.
 */
package cn.com.ralvilix.model.trade.query;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

/**
 * 押券率查询
 */
public final class MortgageRateRequest extends EnumListRequest {

	public MortgageRateRequest(EnumListListener listener) {
		super(listener);
	}

	@Override
	public boolean isPaged() {
		return false;
	}

	@Override
	public boolean query(AccountInfo accInfo, Calendar mBegin, Calendar mEnd,
							boolean loadCache, int mPage, int mLimit, String mActivityName) {
		// loadCache is not checked, so even a cache load sends a live request and returns true.
		String params = "tc_mfuncno=1400&tc_sfuncno=1727&" + accInfo.comUrl;
		params += buildPageParams(mPage, mLimit, mActivityName);

		String seq = urlConfig.withSequence("jzlmortgagerate");
		EnoRequests.requestUncachedLegacy(seq, params, this);
		return true;
	}
}

/*
 * queryStock and query both send function code 1400/1556 under the name target_query and report to
 * the same EnumListRequest listener; they differ only in the filter and page parameters they add.
 */
package cn.com.ralvilix.model.trade.request;

import java.util.Calendar;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;
import cn.com.ralvilix.model.trade.data.EnumListRequest.EnumListListener;

/**
 * 目标查询：可按单个股票查询，也可分页查询。
 */
public final class TargetQuery extends EnumListRequest {
	public TargetQuery(EnumListListener listener) {
		super(listener);
	}

	/**
	 * Filters to one stock with stkcode and asks for up to 999 rows, with no page parameters; it
	 * returns nothing.
	 */
	public final void queryStock(AccountInfo accountInfo, final String stockCode) {
		final String request = "tc_mfuncno=1400&tc_sfuncno=1556" + "&" + accountInfo.comUrl + "&stkcode=" + stockCode + "&count=999";

		EnoRequests.requestUncached(urlConfig.withSequence("target_query"), request, this);
	}

	@Override
	public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end,
			boolean isLoadNext, int pageIndex, int pageSize, String sortName) {
		// Dates and isLoadNext are ignored; each call sends the page built by buildPageParams and
		// returns true.
		final String request = "tc_mfuncno=1400&tc_sfuncno=1556" + "&" + accountInfo.comUrl+buildPageParams(pageIndex,pageSize,sortName);

		EnoRequests.requestUncached(urlConfig.withSequence("target_query"), request, this);
		return true;
	}

	@Override
	public final boolean isPaged() {
		return false;
	}
}

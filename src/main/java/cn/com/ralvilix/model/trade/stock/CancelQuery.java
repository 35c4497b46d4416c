/*
 * Lists the account's orders that can still be cancelled. validateParams picks the function pair
 * by login type, adds cancancel=1 and a row limit of 999, and sends the request under a tag from
 * responseFilter, leaving reply handling to TradeRecordRequest. It returns false without sending
 * when the login type is unknown.
 */
package cn.com.ralvilix.model.trade.stock;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.TradeRecordRequest;

public final class CancelQuery extends TradeRecordRequest {

	public CancelQuery(final TradeRecordRequest.RecordListener listener) {
		super(listener);
	}

	@Override
	public final boolean validateParams(AccountInfo accountInfo) {
		String sParam = "";
		switch (accountInfo.loginType) {
		case LOGIN_TYPE_COMMON:
			sParam += "tc_mfuncno=1400&tc_sfuncno=8";
			break;
		case LOGIN_TYPE_CREDIT:
			sParam += "tc_mfuncno=1400&tc_sfuncno=513";
			break;
		default:
			return false;
		}
		sParam += "&" + accountInfo.comUrl;
		sParam += "&cancancel=1";
		sParam += "&count=999";
		EnoRequests.requestUncachedLegacy(responseFilter.withSequence("cancelQuery"), sParam, this);
		return true;
	}
}

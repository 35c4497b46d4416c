/*
 * Sends the offline cancel list query, function 1520 for the account. It is tagged through
 * responseFilter so the base class can match the reply, and returns true once the request is sent.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.TradeRecordRequest;

public final class OfflineCancelQuery extends TradeRecordRequest {
    public OfflineCancelQuery(RecordListener listener) {
        super(listener);
    }

    @Override
    public final boolean validateParams(AccountInfo accountInfo) {
        String paramStr = "tc_mfuncno=1400&tc_sfuncno=1520&" + accountInfo.comUrl;
        EnoRequests.requestUncached(responseFilter.withSequence("offline_cancel_Query"), paramStr, this);
        return true;
    }
}

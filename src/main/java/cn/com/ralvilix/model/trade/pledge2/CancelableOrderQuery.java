/*
 * Asks for the orders that can still be cancelled. validateParams builds a request for
 * sub-function 60 that is limited to cancellable entries, and sends it uncached. This object
 * receives the reply.
 */
package cn.com.ralvilix.model.trade.pledge2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.TradeRecordRequest;

final public class CancelableOrderQuery extends TradeRecordRequest {
    public CancelableOrderQuery(RecordListener listListener) {
        super(listListener);
    }

    @Override
    public final boolean validateParams(AccountInfo account) {
        String postData = "tc_mfuncno=1400&tc_sfuncno=60&" + account.comUrl;
        postData += "&cancancel=1";
        postData += "&count=999";
        // The sequence tag "cancelQuery" labels the reply. validateParams returns true whenever
        // the send is reached.
        EnoRequests.requestUncached(responseFilter.withSequence("cancelQuery"), postData, this);
        return true;
    }
}

/*
 * Sends an uncached legacy debt query tagged "debt", built from fixed function numbers plus the
 * caller's spec fragment, and leaves all reply handling to LegacyRequest.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.LegacyRequest;
import cn.com.ralvilix.model.trade.data.OrderListener;

public final class DebtQuery extends LegacyRequest {
    public DebtQuery(OrderListener listener) {
        super(listener);
    }

    public final void queryDebt(String spec) {
        EnoRequests.requestUncachedLegacy("debt", "tc_mfuncno=1400&tc_sfuncno=506&" + spec, this);
    }

}

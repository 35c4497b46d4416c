/*
 * Requests the repayment priority list for an account as a paged nested list, using only the
 * account's comUrl.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class RepayPrior extends NestedListRequest {
    public RepayPrior(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo acc, Calendar beginDate, Calendar endDate,
                               boolean refresh, int exchFlag, int direction, String token) {
        // A refresh returns false without sending; any other call sends and returns true.
        if (refresh) return false;

        // Uses the same function number 554 as RepayPriorDetail, which adds poststr and
        // requestdetail=1.
        String requestUrl = "tc_mfuncno=1400&tc_sfuncno=554&" + acc.comUrl;
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("repayprior"), requestUrl, this);

        return true;
    }

}

/*
 * Requests the margin position list for an account in a single unpaged call, optionally narrowed
 * to one stock code. Only the account and stockCode shape the request.
 */
package cn.com.ralvilix.model.trade.credit;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class MarginPositionList extends NestedListRequest {
    /**
     * Set this before query to narrow the list; a null or empty value leaves stkcode out.
     */
    public String stockCode;

    public MarginPositionList(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo acc, Calendar beginDate, Calendar endDate,
                               boolean refresh, int filter, int selection, String exchange) {
        // A refresh is refused with false and sends nothing.
        if (refresh) return false;

        String requestUrl = "tc_mfuncno=1400&tc_sfuncno=562&" + acc.comUrl;
        if (stockCode != null && stockCode.length() > 0) {
            requestUrl += "&stkcode=" + stockCode;
        }

        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("rqpositionlist"), requestUrl, this);
        return true;
    }

}

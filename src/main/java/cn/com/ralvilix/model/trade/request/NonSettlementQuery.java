/*
 * Requests one page of the account's non-settlement list under function codes 1400/1571, with page
 * parameters from buildPageParams, and reports through the NestedListRequest listener.
 */
package cn.com.ralvilix.model.trade.request;

import java.util.Calendar;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.data.NestedListRequest.NestedListListener;

public final class NonSettlementQuery extends NestedListRequest {
    public NonSettlementQuery(NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end, boolean isLoadNext, int pageIndex, int pageSize, String sortName) {
        // begin, end and isLoadNext are ignored; the page depends only on pageIndex, pageSize and
        // sortName, and the method returns true for every call.
        final String request = "" + "tc_mfuncno=1400&tc_sfuncno=1571" + "&" + accountInfo.comUrl+buildPageParams(pageIndex,pageSize,sortName);

        EnoRequests.requestUncached(urlConfig.withSequence("nonsettlementlist"), request, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return true;
    }
}

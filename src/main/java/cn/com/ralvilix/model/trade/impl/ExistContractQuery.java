/*
 * Fetches the list of existing contracts in one unpaged request, optionally narrowed by a type
 * fixed at construction. The date range and paging arguments of query are ignored.
 */
package cn.com.ralvilix.model.trade.impl;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class ExistContractQuery extends NestedListRequest {
    /**
     * May be null, in which case no qrytype parameter is sent.
     */
    private String mType;

    public ExistContractQuery(String type, NestedListListener listener) {
        super(listener);
        mType = type;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar begin, Calendar end, boolean more, int pageNo, int pageSize, String queryType) {
        // With no paging there is no next page, so a request for more is refused before anything
        // is sent.
        if (more) return false;
        String url = "tc_mfuncno=1400&tc_sfuncno=1704&" + accountInfo.comUrl;
        if (mType != null) {
            url += "&qrytype=" + mType;
        }
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("ttl_exist_contract"), url, this);
        return true;
    }
}

/*
 * Sends an unpaged query under function 3011 that needs the customer code as a separate parameter.
 * UrlParams.getParam reads it from the account's comUrl under key custid, and it is appended as
 * cust_code beside the full comUrl. Dates, page, sort and isNextPage are not read, and isPaged
 * returns false.
 */
package cn.com.ralvilix.model.trade.request;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.store.UrlParams;

import java.util.Calendar;

public final class RightQuery extends NestedListRequest {

    public RightQuery(NestedListRequest.NestedListListener listener) {
        super(listener);
    }

    @Override
    public final boolean query(
            AccountInfo account,
            Calendar startDate,
            Calendar endDate,
            boolean isNextPage,
            int pageNo,
            int totalPerPage,
            String sortDir) {
        String param = "tc_mfuncno=1400&tc_sfuncno=3011&" + account.comUrl;
        String custCode = UrlParams.getParam(account.comUrl, "custid");
        param += "&cust_code=" + custCode;
        EnoRequests.requestUncachedLegacy(urlConfig.withSequence("hkscQueryRight"), param, this);
        return true;
    }

    @Override
    public final boolean isPaged() {
        return false;
    }
}

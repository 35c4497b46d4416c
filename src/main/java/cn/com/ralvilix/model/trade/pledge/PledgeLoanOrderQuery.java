/*
 * Queries pledge loan orders in one of two forms, chosen by the inherited isToday check on the
 * chosen range: a same-day form or a dated history form. It reports itself as paged, but only the
 * history form can go on to a next page. Replies are handled by the NestedListRequest base.
 */
package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import java.util.Calendar;

public final class PledgeLoanOrderQuery extends NestedListRequest {
    public PledgeLoanOrderQuery(NestedListListener nestedListListener) {
        super(nestedListListener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar start, Calendar end, boolean nextPage, int directflag, int count, String poststring) {
        String params;
        // When isToday holds, sub-function 19 is used with no dates, and nextPage returns false because
        // that range has no further page. Otherwise sub-function 20 is used with order dates.
        if (isToday(start, end)) {
            if (nextPage) {
                return false;
            }
            params = new StringBuilder().append("").append("tc_mfuncno=1900&tc_sfuncno=19").toString();
        } else {
            params = new StringBuilder().append("").append("tc_mfuncno=1900&tc_sfuncno=20").toString();
        }
        // Both forms put the account's common URL parameters right after the sub-function.
        params = params + "&" + accountInfo.comUrl;
        // isToday is called again with the same arguments. It must give the same answer as above,
        // or the date parameters will not match the chosen sub-function.
        if (!isToday(start, end)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(params);
            stringBuilder.append("&beginorderdate=");
            stringBuilder.append(formatDate(start));
            params = stringBuilder.toString();
            stringBuilder = new StringBuilder();
            stringBuilder.append(params);
            stringBuilder.append("&endorderdate=");
            stringBuilder.append(formatDate(end));
            params = stringBuilder.toString();
        }
        // Returns true for every request that reaches this send, including next-page requests in
        // the history form.
        OtcRequests.sendQuery(this.urlConfig.withSequence("PledgeLoanOrderQuery"), params, this);
        return true;
    }
}

package cn.com.ralvilix.model.trade.pledge;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.otc.OtcRequests;

import java.util.Calendar;

/**
 * Order list that always reports itself as paged.
 */
public final class PledgeLoanOrderQuery extends NestedListRequest {
    public PledgeLoanOrderQuery(NestedListListener nestedListListener) {
        super(nestedListListener);
    }

    @Override
    public final boolean isPaged() {
        return true;
    }

    @Override
    public final boolean query(AccountInfo accountInfo, Calendar calendar, Calendar calendar2, boolean z, int i, int i2, String str) {
        String append;
        // When isToday holds, sub-function 19 is used with no dates, and z returns false because
        // that range has no further page. Otherwise sub-function 20 is used with order dates.
        if (isToday(calendar, calendar2)) {
            if (z) {
                return false;
            }
            append = new StringBuilder().append("").append("tc_mfuncno=1900&tc_sfuncno=19").toString();
        } else {
            append = new StringBuilder().append("").append("tc_mfuncno=1900&tc_sfuncno=20").toString();
        }
        append = append + "&" + accountInfo.comUrl;
        // Must test the same condition as the branch above, so dates go only with sub-function 20.
        if (!isToday(calendar, calendar2)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(append);
            stringBuilder.append("&beginorderdate=");
            stringBuilder.append(formatDate(calendar));
            append = stringBuilder.toString();
            stringBuilder = new StringBuilder();
            stringBuilder.append(append);
            stringBuilder.append("&endorderdate=");
            stringBuilder.append(formatDate(calendar2));
            append = stringBuilder.toString();
        }
        OtcRequests.sendQuery(this.urlConfig.withSequence("PledgeLoanOrderQuery"), append, this);
        return true;
    }
}

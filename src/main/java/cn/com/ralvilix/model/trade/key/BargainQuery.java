/*
 * Supplies BargainBaseQuery's today and history queries. Each builds a form-style parameter string
 * from the account's comUrl fragment and sends it as an uncached request, with this object as the
 * reply listener. Today asks for one batch with count=999. History adds the date range and paging
 * fields built by base-class helpers.
 */
package cn.com.ralvilix.model.trade.key;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.BargainBaseQuery;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class BargainQuery extends BargainBaseQuery {

    public BargainQuery(final EnumListRequest.EnumListListener listener) {
        super(listener);
    }

    @Override
    public final void queryToday(final AccountInfo account) {
        EnoRequests.requestUncached(urlConfig.withSequence("todayBargain"),
                "tc_mfuncno=1400&tc_sfuncno=355&" + account.comUrl + "&count=999", this);
    }

    @Override
    public final void queryHistory(final AccountInfo account, final Calendar startTime, final Calendar endTime, final int sortField, final int page, final String pageKey) {
        String params = "tc_mfuncno=1400&tc_sfuncno=356&" + account.comUrl;
        // The date range goes right after the account fragment, and the sort and page fields
        // follow it.
        params += buildDateRange(startTime, endTime);
        params += buildPageParams(sortField, page, pageKey);
        EnoRequests.requestUncached(urlConfig.withSequence("hisBargain"), params, this);
    }
}

/*
 * Requests the account's vote orders between two dates as a paged list with a fixed count of 999.
 */
package cn.com.ralvilix.model.trade.vote;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class VoteOrderQuery extends NestedListRequest {

  public VoteOrderQuery(NestedListListener listener) {
    super(listener);
  }

  @Override
  public final boolean isPaged() {
    return true;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    // Skips the first call. from and to are formatted with formatDate, and the sort and filter
    // arguments are unused.
    if (first)
      return false;

    String comUrl = "tc_mfuncno=1400&tc_sfuncno=289&" + ai.comUrl;
    comUrl += "&begindate=" + formatDate(from);
    comUrl += "&enddate=" + formatDate(to);
    comUrl += "&count=999";

    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("vote_order_query"), comUrl, this);
    return true;
  }
}

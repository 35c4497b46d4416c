/*
 * Requests the account's short-term redemption list as one unpaged list with no filter parameters.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class ShortTermRedeemListQuery extends NestedListRequest {

  public ShortTermRedeemListQuery(NestedListListener listener) {
    super(listener);
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    // The first call returns false without a request; dates, sort and filter are ignored.
    if (first)
      return false;

    String comUrl = "tc_mfuncno=1400&tc_sfuncno=57&" + ai.comUrl;
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("shorttermredeemlist"), comUrl, this);
    return true;
  }

  @Override
  public final boolean isPaged() {
    return false;
  }
}

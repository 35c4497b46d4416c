/*
 * Requests the account's list of fund companies as one unpaged list.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class OpenFundTaQuery extends NestedListRequest {

  public OpenFundTaQuery(NestedListListener listener) {
    super(listener);
  }

  @Override
  public final boolean isPaged() {
    return false;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    // Skips the first call, and the request carries only the account's parameters; dates, sort and
    // filter are unused.
    if (first)
      return false;

    String comUrl = "tc_mfuncno=1400&tc_sfuncno=1623&" + ai.comUrl;
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("openfundTaList"), comUrl, this);
    return true;
  }
}

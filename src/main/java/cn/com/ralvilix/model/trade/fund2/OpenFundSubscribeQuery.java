/*
 * Lists funds with oftrdid=0 for the account, with no fund company filter and no precondition.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class OpenFundSubscribeQuery extends NestedListRequest {

  public OpenFundSubscribeQuery(NestedListListener listener) {
    super(listener);
  }

  @Override
  public final boolean isPaged() {
    return false;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    // Sent on every call, the first included, with buildPageParams adding sort and filter; the
    // call always returns true.
    String comUrl = "tc_mfuncno=1400&tc_sfuncno=1635&" + ai.comUrl;
    comUrl += "&oftrdid=0";
    comUrl+=buildPageParams(columnId,order,valueFilter);
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("openfundSubscribeList"), comUrl, this);
    return true;
  }
}

/*
 * Requests the account's fund accounts as a single unpaged enumeration list through EnoRequests,
 * with the command name passed through urlConfig.withSequence.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.EnumListRequest;

import java.util.Calendar;

public final class FundAccountQuery extends EnumListRequest {

  public FundAccountQuery(EnumListListener listener) {
    super(listener);
  }

  @Override
  public final boolean isPaged() {
    return false;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to,
                                boolean first, int columnId, int order, String valueFilter) {
    // A first call sends nothing and returns false; only later calls issue the request. Dates,
    // sort and filter arguments are ignored.
    if (first)
      return false;

    String comUrl = "tc_mfuncno=1400&tc_sfuncno=1636&" + ai.comUrl;
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("fund_accountquery"), comUrl, this);
    return true;
  }


}

/*
 * Sends the same parameters as OpenFundPurchaseQuery (tacode plus oftrdid=1) but under its own
 * command name, openfundRollinList.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.ArrayList;
import java.util.Calendar;

public final class OpenFundRollinQuery extends NestedListRequest{
  /**
   * Its taCode selects the fund company; if it is left unset, query yields an empty list rather
   * than an error.
   */
  public TaInfo fund;

  public OpenFundRollinQuery(NestedListListener listener) {
    super(listener);
  }

  @Override
  public final boolean isPaged() {
    return false;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    if (fund==null||fund.taCode==null||fund.taCode.length()==0){
      // A missing company is answered at once with an empty list for the same column and filter,
      // so the listener sees no failure. The false return still tells the caller that nothing was
      // sent.
      nestedListener.onData(columnId,valueFilter,new ArrayList<>());
      return false;
    }

    String comUrl = "tc_mfuncno=1400&tc_sfuncno=1635&" + ai.comUrl;
    comUrl += "&tacode=" + fund.taCode;
    comUrl += "&oftrdid=1";
    comUrl+=buildPageParams(columnId,order,valueFilter);
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("openfundRollinList"), comUrl, this);
    return true;
  }
}

/*
 * Lists the funds of the fund company in fund.taCode with oftrdid=2. Apart from that value, the
 * request has the same shape as the one OpenFundPurchaseQuery sends.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class OpenFundFixedInvestQuery extends NestedListRequest {
  /**
   * Must hold a non-empty taCode before query is called.
   */
  public TaInfo fund;

  public OpenFundFixedInvestQuery(NestedListListener listener) {
    super(listener);
  }


  @Override
  public final boolean isPaged() {
    return false;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    // A missing fund or an empty taCode reports onFail and sends nothing. Unlike FundAccountQuery,
    // the first call is not skipped.
    if (fund==null||fund.taCode==null||fund.taCode.length()==0){
      nestedListener.onFail("没有指定基金公司代码。");
      return false;
    }
    String comUrl = "tc_mfuncno=1400&tc_sfuncno=1635&" + ai.comUrl;
    comUrl += "&tacode=" + fund.taCode;
    comUrl += "&oftrdid=2";
    comUrl+=buildPageParams(columnId,order,valueFilter);
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("openfundFixedInvestList"), comUrl, this);
    return true;
  }
}

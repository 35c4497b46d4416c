/*
 * Requests short-term redemption details, optionally narrowed to the fund code fixed at
 * construction.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.NestedListRequest;

import java.util.Calendar;

public final class ShortTermRedeemDetailQuery extends NestedListRequest {
  /**
   * Fixed for the object's lifetime with no setter, so a different fund needs a new query object.
   */
  private String ofCode;

  public ShortTermRedeemDetailQuery(NestedListListener listener, String ofCode) {
    super(listener);
    this.ofCode = ofCode;
  }

  @Override
  public final boolean query(AccountInfo ai, Calendar from, Calendar to, boolean first, int columnId, int order, String valueFilter) {
    if (first)
      return false;

    String comUrl = "tc_mfuncno=1400&tc_sfuncno=56&" + ai.comUrl;

    // A null or empty code sends the request with no ofcode parameter, so no fund filter is
    // applied.
    if (ofCode != null && ofCode.length() > 0) {
      comUrl += "&ofcode=" + ofCode;
    }

    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("shorttermredeemdetail"), comUrl, this);
    return true;
  }

  @Override
  public final boolean isPaged() {
    return false;
  }
}

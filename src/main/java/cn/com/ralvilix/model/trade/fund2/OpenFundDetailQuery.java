/*
 * Requests the detail record of one open-end fund, using the same function numbers as the OpenFund
 * list queries plus requestdetail=1.
 */
package cn.com.ralvilix.model.trade.fund2;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.data.TradeCallback;
import cn.com.ralvilix.model.trade.data.TradeRequestBase;

import java.util.ArrayList;

public final class OpenFundDetailQuery extends TradeRequestBase {

  public OpenFundDetailQuery(TradeCallback.ResultListener listener) {
    super(listener);
  }

  @Override
  public final boolean onExecute(AccountInfo ai, ArrayList<ColumnInfo> searchCols) {
    String comUrl = "tc_mfuncno=1400&tc_sfuncno=1635&" + ai.comUrl;
    // poststr, ofcode and tacode come from the search columns and are appended without escaping,
    // exactly as findFieldValue returns them. The call always returns true.
    comUrl += "&poststr=" + findFieldValue(searchCols, "poststr");
    comUrl += "&requestdetail=1";
    comUrl += "&ofcode=" + findFieldValue(searchCols, "ofcode");
    comUrl += "&tacode=" + findFieldValue(searchCols, "tacode");
    EnoRequests.requestUncachedLegacy(urlConfig.withSequence("openfundDetail"), comUrl, this);
    return true;
  }
}

/*
 * Receives fund request outcomes as OpenFundPresenter forwards them: error and failure messages,
 * fund detail, order and query results, and the serial number.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.trade.fund2.FundDetail;
import com.talvirex.net.ErrorKind;

public interface OpenFundView {
    void onError(String message);
    void onFailure(String message);
    void onFundDetail(FundDetail detail);
    void onOrderResult(ErrorKind result);
    void onQueryResult(ErrorKind result);
    void onSerialNo(String serialNo);
}

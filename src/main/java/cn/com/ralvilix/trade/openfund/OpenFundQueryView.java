/*
 * Receives a fund query's outcome: a network error kind, a fund detail or a message.
 */
package cn.com.ralvilix.trade.openfund;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.fund2.FundDetail;

public interface OpenFundQueryView {
    void onNetError(ErrorKind errorKind);
    void onResult(FundDetail r);
    void onQueryError(String message);
}

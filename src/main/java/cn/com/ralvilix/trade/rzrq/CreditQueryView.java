/*
 * Receives what CreditQueryRouter forwards: loaded limit data, two kinds of network error and
 * three kinds of text message.
 */
package cn.com.ralvilix.trade.rzrq;

import cn.com.ralvilix.model.trade.credit.LimitInfo;

import com.talvirex.net.ErrorKind;

public interface CreditQueryView {
    void onData(LimitInfo limitInfo);

    void onNetError(ErrorKind errorKind);

    void onRequestFailure(ErrorKind errorKind);

    void onMessage(String msg);

    void onWarning(String msg);

    void onTimeout(String msg);
}

/*
 * Callbacks for a trade action: network failure, error text, or a result message.
 */
package cn.com.ralvilix.model.trade;

import com.talvirex.net.ErrorKind;

public interface TradeActionListener {
    void onNetError(ErrorKind err);
    void onError(String msg);
    void onMessage(String msg);
}

/*
 * Callback pair for an order request: onFail takes an error message, and onResponse takes an
 * ErrorKind.
 */
package cn.com.ralvilix.model.trade.data;

import com.talvirex.net.ErrorKind;

public interface OrderCallback {
    void onFail(String errMsg);
    void onResponse(ErrorKind errorKind);
}

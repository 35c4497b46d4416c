/*
 * Receives an order request's network failure, error message or confirmation prompt.
 */
package cn.com.ralvilix.trade.business.cybzq;

import com.talvirex.net.ErrorKind;

public interface OrderResultListener {
    void onResponse(ErrorKind errorKind);
    void onErrorMessage(String message);
    void onConfirmPrompt(String message);
}

/*
 * Receives errors, messages and the fund id of a finished password change.
 */
package cn.com.ralvilix.trade.modifypassword;

import com.talvirex.net.ErrorKind;

public interface PwdView {
    void onError(ErrorKind error);

    void onMessage(String message);

    void onPasswordChanged(String fundId);
}

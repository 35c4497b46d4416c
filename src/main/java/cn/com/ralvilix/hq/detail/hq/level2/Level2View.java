/*
 * Declares the callbacks a registered view receives for level changes, access requests, network or
 * connection errors, offline notices, messages and progress dismissal, plus its exchange lookup.
 */
package cn.com.ralvilix.hq.detail.hq.level2;

import cn.com.ralvilix.level2.Level2Type;
import cn.com.ralvilix.model.hq.Exchange;

import com.talvirex.net.ErrorKind;

public interface Level2View {
    void onLevelChanged(Level2Type level2Type);
    void onRequestLevel();
    void onNetError(ErrorKind error);
    void onConnectError(String msg);
    Exchange getStockTypeInfo();
    void showOfflineNotice();
    void showMessage(String message);
    void showDialogMessage(String message);
    void dismissProgress();
}

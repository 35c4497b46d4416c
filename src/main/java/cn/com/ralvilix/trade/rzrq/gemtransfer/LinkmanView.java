/*
 * Ways LinkmanPresenter reports confirm replies to the form page.
 */
package cn.com.ralvilix.trade.rzrq.gemtransfer;

import com.talvirex.net.ErrorKind;

public interface LinkmanView {
    void showNetError(ErrorKind error);

    void showError(String message);

    void showErrorWithRetry(String message);
}

/*
 * Callbacks GemStatusPresenter uses to update the page: the first three serve the stockholder list
 * query, the last three the transfer-condition request a row click sends.
 */
package cn.com.ralvilix.trade.rzrq.gemtransfer;

import cn.com.ralvilix.model.trade.OrderForm;
import cn.com.ralvilix.model.trade.TradeNotice;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public interface GemStatusView {
    void showError(String message);

    void showNetErrorWithRetry(ErrorKind error);

    void showHolders(ArrayList<OrderForm> stockholders, String type);

    void showErrorMessage(String message);

    void showNetError(ErrorKind error);

    void onTransferResult(TradeNotice notice, String gdzh, String gddm, String errorCode);
}

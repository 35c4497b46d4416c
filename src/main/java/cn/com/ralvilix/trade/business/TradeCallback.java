/*
 * Receives the results of trade queries and commits as UI actions: failures carry an ErrorKind,
 * and messages, records, toasts, confirmations and alerts carry text. TradeCallbackRelay maps its
 * listener events onto these methods.
 */
package cn.com.ralvilix.trade.business;

import cn.com.ralvilix.model.trade.agreement.TradeRecord;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public interface TradeCallback {
    void onCommitFailed(ErrorKind errorKind);

    void onQueryFailed(ErrorKind errorKind);

    void showMessage(String title, String content);

    void onCheckFailed(ErrorKind errorKind);

    void showError(String msg);

    void showRecords(ArrayList<TradeRecord> recordList, String style);

    void showToast(String msg);

    void showConfirm(String error);

    void showAlert(String error);
}

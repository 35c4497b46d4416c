/*
 * Declares the contract for a cash product screen. It covers loading, error, warning and message
 * display, results with their from/to range, success and failure, a confirm prompt built from
 * parallel item and value arrays, and resource string lookup.
 */
package cn.com.ralvilix.trade.cashproduct;

import cn.com.ralvilix.model.trade.data.TradeField;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public interface CashProductView {
    interface ViewCallback {
        void showLoading();
        void showNetError(ErrorKind errorKind);
        void showWarning(String msg);
        void showMessage(String msg);
        void showResults(List<EnumMap<TradeField, Object>> records, String from, String to);
        void showSuccess(String msg);
        void showFailure(String msg);
        void showConfirm(String[] items, String[] values);
        String getString(int resId);
    }
}
